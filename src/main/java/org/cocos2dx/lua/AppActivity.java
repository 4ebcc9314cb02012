/*
 * Keeps the last created AppActivity in a static field, read through getContent; the field stays
 * null until onCreate first runs.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {
    private static AppActivity content = null;

    public static AppActivity getContent() {
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = this;
    }
}
