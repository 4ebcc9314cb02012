package org.cocos2dx.lib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

public class Cocos2dxRecordActivity {
    private static final String LOG_TAG = Cocos2dxRecordActivity.class.getSimpleName();
    /**
     * Eagerly created shared instance returned by getInstance(); the constructor is still public,
     * so other instances with their own recorder and player can exist.
     */
    private static Cocos2dxRecordActivity ourInstance = new Cocos2dxRecordActivity();
    private String sdDirectory= null;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    public String getSdFileName(){
      
        return sdDirectory;
    }
    public static Cocos2dxRecordActivity getInstance() {
        return ourInstance;
    }

    private  String fileAfterStr=".3gp";
    public Cocos2dxRecordActivity(){
        Log.e(LOG_TAG,"\u9352\u6d98\u7f13\u8930\u66e2\u7176");
        // The external storage root directory, not a recording file; getSdFileName returns it.
        sdDirectory= Environment.getExternalStorageDirectory().getAbsolutePath();
    };

    public void startRecord(String path){
        Log.e(LOG_TAG,"\u5bee\ufffd\u6fee\u5b2a\u7d8d\u95ca\ufffd");

        // Reset runs on both branches so a reused recorder is back in its initial state before it
        // is configured again.
        if(mRecorder == null ){
            mRecorder = new MediaRecorder();
            mRecorder.reset();
        }else{
            mRecorder.reset();
        }
        // Set source.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //Set output format.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        // Set audio encoder.
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //Set output file path.
        mRecorder.setOutputFile(path);
        try{
            //Prepare to record.
            mRecorder.prepare();
            try {
                // Start recording.
                mRecorder.start();
            }catch (Exception e){
                Log.e(LOG_TAG,"start() failed");
                // A failed start releases the recorder and clears it, so the next startRecord
                // builds a new one and stopRecord skips it.
                mRecorder.release();
                mRecorder = null;
            }

        }catch(IOException e){
            Log.e(LOG_TAG,"prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }

    }
    public void stopRecord(){
        // A non-null recorder here means start() succeeded, because every failure path in
        // startRecord sets it to null.
        if(mRecorder!=null){
            try{
                // stop() throws when no audio has come in since start(); release the recorder anyway.
                mRecorder.stop();
            }catch (RuntimeException e){
                Log.e(LOG_TAG,"stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void statrtPlayRecordSound(String path){
        Log.e(LOG_TAG,"\u93be\ue15f\u6581\u8930\u66e2\u7176");
        // The player is kept across calls, reset before each file, until stopPlayRecordSound
        // releases it and clears the field.
        if(mPlayer == null){
            mPlayer = new MediaPlayer();

        }
        try{
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();

        }catch(IOException e){
            Log.e(LOG_TAG,"\u93be\ue15f\u6581\u6fb6\u8fab\u89e6");
        }
    }
    public void stopPlayRecordSound(){
        Log.e(LOG_TAG,"\u934b\u6ec4\ue11b\u8930\u66e2\u7176");
        if(mPlayer!=null){
            mPlayer.release();
            mPlayer = null;
        }
    }

}
