// Stand-in for the share SDK's ShareData (cn.pelrito.ytcore.data): what one share sends.
// Share type 0 sends text and image, 1 the image alone, 2 the text alone (as YtShareDialog reads it).
package cn.pelrito.ytcore.data;

public class ShareData {
	/** setImage's type for an image given by its http address; any other type gives a local file path. */
	private static final int IMAGETYPE_INTERNET = 1;

	private int shareType;
	private String description;
	private String title;
	private String text;
	private String target_url;
	private String imageUrl;
	private String imagePath;

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public void setImage(int imageType, String image) {
		if (imageType == IMAGETYPE_INTERNET) {
			imageUrl = image;
		} else {
			imagePath = image;
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** The local file of the image; YtCore fills it in once it has fetched an image given by address. */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
