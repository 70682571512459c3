package com.mpaas.control;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public static int license_tip_illegal=0x7f1202bf;
		public static int license_tip_illegal_overdue=0x7f1202c0;
		public static int license_tip_illegal_properties=0x7f1202c1;
		public static int license_tip_illegal_success=0x7f1202c2;
		public static int license_tip_illegal_trial=0x7f1202c3;
		public static int license_tip_illegal_version=0x7f1202c4;
	}
}
