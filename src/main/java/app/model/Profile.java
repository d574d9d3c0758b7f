package app.model;

/** A row of the transaction history. */
public class Profile {
	private String mobile = "";
	private String street = "";
	private String postcode = "";
	private String landline = "";
	private String nationality = "";
	private String gender = "";
	private String lastName = "";
	private String city = "";
	private String country = "";
	private String firstName = "";
	private String birthDate = "";

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getPostcode() { return postcode; }
	public void setPostcode(String postcode) { this.postcode = postcode; }
	public String getLandline() { return landline; }
	public void setLandline(String landline) { this.landline = landline; }
	public String getNationality() { return nationality; }
	public void setNationality(String nationality) { this.nationality = nationality; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getBirthDate() { return birthDate; }
	public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
}
