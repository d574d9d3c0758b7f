package app.model;

/** A group of lots on the map: place code, vacant count, "lat;lng" and status. */
public class MenuItem {
	private String code = "";
	private String vacantLot = "";
	private String location = "";
	private String status = "";

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getVacantLot() { return vacantLot; }
	public void setVacantLot(String vacantLot) { this.vacantLot = vacantLot; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
