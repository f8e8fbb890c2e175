/*
 * Lets a photo picker ask its host to open the camera or the album.
 */
package huawei.ilearning.apps.circle.listener;

public interface PhotoPickListener {
	void openCamera(String cameraPath);
	void openAlbum();
}
