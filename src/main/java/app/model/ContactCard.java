package app.model;

/** A parking (LOT row) that may get a reminder. */
public class ContactCard {
	public long id;
	public String majlis;
	public String lotDate;
	public String lotId;
	public String vehicleNo;
	public String parkEnd;   // "yyyyMMdd HH:mm:ss"
	public String zoneId;
	public boolean reminder;
}
