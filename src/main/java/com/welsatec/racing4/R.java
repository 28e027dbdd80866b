package com.welsatec.racing4;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_launcher = 2130837504;
	}
	public static final class id {
		public static final int editText_prompt = 2131099649;
		public static final int inputmessage = 2131099648;
	}
	public static final class layout {
		public static final int input_view = 2130903040;
		public static final int main = 2130903041;
	}
	public static final class string {
		public static final int zzx_app_name = 2130968576;
		public static final int zzx_app_read_storage_fail = 2130968577;
		public static final int zzx_cancel = 2130968582;
		public static final int zzx_confirm = 2130968581;
		public static final int zzx_gift = 2130968579;
		public static final int zzx_iap_limit = 2130968583;
		public static final int zzx_input_message = 2130968578;
		public static final int zzx_rename = 2130968580;
	}
	public static final class style {
		public static final int MyDialogStyle = 2131034112;
	}
}
