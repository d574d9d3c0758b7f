package app.model;

/** A promotion banner. */
public class CodeLabel {
	private String promoImage = "";
	private String promoImageHostUrl = "";

	public String getPromoImage() { return promoImage; }
	public void setPromoImage(String promoImage) { this.promoImage = promoImage; }
	public String getPromoImageHostUrl() { return promoImageHostUrl; }
	public void setPromoImageHostUrl(String promoImageHostUrl) { this.promoImageHostUrl = promoImageHostUrl; }

	private String imageName = "", promoEndDate = "", promoImageLabel = "", promoStartDate = "";

	public void setImageName(String imageName) { this.imageName = imageName; }
	public void setPromoEndDate(String promoEndDate) { this.promoEndDate = promoEndDate; }
	public void setPromoImageLabel(String promoImageLabel) { this.promoImageLabel = promoImageLabel; }
	public void setPromoStartDate(String promoStartDate) { this.promoStartDate = promoStartDate; }
}
