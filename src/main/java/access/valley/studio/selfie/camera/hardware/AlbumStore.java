package access.valley.studio.selfie.camera.hardware;

import java.util.ArrayList;

public class AlbumStore {
	public static class Album {
		String name, thumbnail, path, id;

		/**
		 * These lists are shared process-wide by all Album instances, not held per object.
		 */
		public static ArrayList<Album> albums = new ArrayList<AlbumStore.Album>();
		public static ArrayList<Album> photos = new ArrayList<AlbumStore.Album>();

		public static void setAlbums(ArrayList<Album> albums) {
			// Stores the given list itself, so later changes to the caller's list show up here.
			Album.albums = albums;
		}

		public static void setPhotos(ArrayList<Album> photos) {
			Album.photos = photos;
		}

		/**
		 * Fields start as empty strings, never null, until a setter runs.
		 */
		public Album() {
			name = "";
			thumbnail = "";
			path = "";
			id = "";
		}

		public String getName() {
			return name;
		}

		public void setName(String mName) {
			this.name = mName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
