/*
 * Holds constant keys and app identifiers as public static string fields, grouped into nested
 * static classes by integration; QuickInfos carries both a key and a code.
 */
package org.zentazo;

public class StatisticsData {
	
	public static class ZgameReYun{
		public final static String key = "YOUR_ZGAME_REYUN_KEY";
	}
	
	public static class ZgameTalkingData {
		public final static String APP_ID = "YOUR_ZGAME_TALKINGDATA_APP_ID";
	}

	
	public static class XiaoYReYun{
		public final static String key = "YOUR_XIAOY_REYUN_KEY";
	}
	
	public static class XiaoYData {
		public final static String APP_ID = "YOUR_XIAOY_APP_ID";
	}
	
	public static class QuickInfos {
		public final static String key = "YOUR_QUICK_KEY";
		public final static String code = "YOUR_QUICK_CODE";
	}
	
}
