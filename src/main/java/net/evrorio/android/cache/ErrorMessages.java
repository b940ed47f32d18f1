/*
 * Maps an integer code to a display message, matching on its absolute value so that -1002 and 1002
 * give the same result. Each listed code has a fixed string; any other code gets a generic hint to
 * check the network.
 */
package net.evrorio.android.cache;

public class ErrorMessages {
	public static String getErrorMessage(int errorCode) {
		String toastMsg = "";
		try {
			// Math.abs leaves Integer.MIN_VALUE negative, so that code falls to the default
			// message.
			int currentCode = Math.abs(errorCode);
			switch (currentCode) {
			case 1000:
				toastMsg = "";
				break;
			case 1002:
				toastMsg = "";
				break;
			case 1004:
				toastMsg = "";
				break;
			case 1100:
				toastMsg = "";
				break;
			case 1200:
				toastMsg = "";
				break;
			case 1201:
				toastMsg = "";
				break;
			case 1202:
				toastMsg = "";
				break;
			case 1203:
				toastMsg = "";
				break;
			case 2007:
				toastMsg = "";
				break;
			case 3208:
				toastMsg = "";
				break;
			default:
				toastMsg = "Please check your networks first.If you have any questions, please contact us.";
				break;
			}
		} catch (Throwable e) {
		}
		return toastMsg;
	}

}
