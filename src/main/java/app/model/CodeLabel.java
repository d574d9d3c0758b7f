package app.model;

/** A promotion banner: image URL (code) and link (label). */
public class CodeLabel {
	private String code = "";
	private String label = "";

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

	private String imageName = "", promoEndDate = "", promoImageLabel = "", promoStartDate = "";

	public void reservedOne(String imageName) { this.imageName = imageName; }
	public void reservedTwo(String promoEndDate) { this.promoEndDate = promoEndDate; }
	public void reservedThree(String promoImageLabel) { this.promoImageLabel = promoImageLabel; }
	public void reservedFour(String promoStartDate) { this.promoStartDate = promoStartDate; }
}
