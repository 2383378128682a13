/*
 * Holds app entries, each with a description, app name, package name and icon URL, which start as
 * empty strings. It also keeps two static lists, homeApps and exitApps, shared across the process
 * and replaced as a whole by their setters.
 */
package access.valley.studio.selfie.camera.hardware;

import java.util.ArrayList;

public class AlbumStore {
	public static class Album {
		String description, appName, packageName, iconUrl;

		/**
		 * These are static, so every caller sees the same list; the setters swap in the reference
		 * they are given.
		 */
		public static ArrayList<Album> homeApps = new ArrayList<AlbumStore.Album>();
		public static ArrayList<Album> exitApps = new ArrayList<AlbumStore.Album>();

		public static void setHomeApps(ArrayList<Album> homeApps) {
			Album.homeApps = homeApps;
		}

		public static void setExitApps(ArrayList<Album> exitApps) {
			Album.exitApps = exitApps;
		}

		/**
		 * Fields start as empty strings, so the getters return null only after a setter stores
		 * null.
		 */
		public Album() {
			description = "";
			appName = "";
			packageName = "";
			iconUrl = "";
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
	}
}
