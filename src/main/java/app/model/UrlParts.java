package app.model;

/** A saved vehicle row. */
public class UrlParts {
	private String id = "";
	private String vehicleNo = "";
	private String name = "";

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getVehicleNo() { return vehicleNo; }
	public void setVehicleNo(String vehicleNo) { this.vehicleNo = vehicleNo; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
