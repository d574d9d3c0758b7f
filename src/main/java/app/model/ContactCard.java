package app.model;

/** A parking (LOT row) that may get a reminder. */
public class ContactCard {
	public long updatedAt;   // LOT _id
	public String name;      // council
	public String address;   // lot date
	public String phone;     // lot id
	public String email;     // vehicle
	public String website;   // end "yyyyMMdd HH:mm:ss"
	public String notes;     // zone id
	public boolean enabled;  // reminder on
}
