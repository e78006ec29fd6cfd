package com.ritai.pwrd.sdk.util;

/**
 * Stand-in for the publisher SDK's callback types, with the methods the game implements.
 */
public interface RiTaiPwrdCallBack {
	interface RiTaiPwrdLoginCallBack {
		void fastLoginSuccess();

		void fastLoginFail();
	}

	interface RiTaiPwrdInterfaceLoginOutCallBack {
		void loginOut();
	}

	interface RiTaiPwrdPayCallBack {
		void paySuccess();

		void parError();

		void payCancel();
	}
}
