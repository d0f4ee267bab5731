/*
 * Groups task-type strings and integer result codes as constants in two nested classes; the values
 * within each group are distinct.
 */
package com.quanotec.util;

public class Constants {
	public class DEF_TASK_TYPE {
		public static final String FIRST = "first";
		public static final String REFRESH = "REFRESH";
		public static final String LOAD = "LOAD";
		public static final String NOR_FIRST = "not_first";
	
	}
	public class DEF_RESULT_CODE {
		public static final int FIRST = 5;
		public static final int REFRESH = 3;
		public static final int LOAD = 4;
		public static final int NO_DATA=2;
		public static final int ERROR=1;
	}
}
