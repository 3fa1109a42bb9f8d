// Stand-in for RongCloud IMLib's conversation model (its type enum).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	public enum ConversationType {
		/**
		 * This enum has fewer types than the real one.
		 */
		PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}
}
