/*
 * Holds one saved place record (category, id, title, label, two ints and optional extras rows) and
 * serializes it to and from data streams in the same field order. Extras rows are scanned for
 * phone, image URL and a special flag, which fill derived fields. The two ints are exposed by
 * getIndex and getSize and become coordinates in getEntry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ListItem implements LocationItem, Measurer, Persistable
{
    /**
     * Bit set built up by addFlags; bits are only ever ORed in, never cleared.
     */
    private int flags = 0;
	public String title;
	public String label;
	public int id;
	public byte category;
	public int index;
	public ListItem(int i) {
		this.index = i; 
	}
	public int status;
    public int type;
	private String phone = null;
    private int extrasFlag;
	public String extras[][] = null;
	
	public boolean isSelected() {
        return selected;
	}
	
	private boolean defined;
	/**
	 * Starts true and is cleared by any extras row whose key is "special_flag".
	 */
	private boolean selected = true;
	
	public boolean isVisible() {
		return defined;
	}
	
	public void setImage(Image image) {
		img_picture = image;
	}

	private Image img_picture = null;
	private String image_url = null;
	
	public Image getImage() {
		return img_picture;
	}
    /**
     * Each extras row is read as [1] value and [2] key and must have at least three entries; if
     * several rows carry a phone key, the last one wins.
     */
    public ListItem(byte category, int id, String title, String label, int type, int status, String[][] extras)
    {
        this.category = category;
        this.id = id;
        this.title = title;
        this.label = label;
        this.status = status;
		this.type = type;
		defined = Coordinate.isValid(this.status, this.type);
		this.extras = extras;
		if(this.extras != null) {
			for (int k = 0; k < this.extras.length; k++)
				if (this.extras[k][2].equals("phone_number") || this.extras[k][2].equals("mobile_phone"))
					phone = this.extras[k][1];
				else if (this.extras[k][2].equals("image_url"))
					image_url = this.extras[k][1]; 
				else if (this.extras[k][2].equals("special_flag"))
					selected = false;
		}
	}
	
	/**
	 * Reads fields in writeTo's order. The stream may end right after status, so records without
	 * extras still load; otherwise a leading int of 1 announces a count followed by that many
	 * three-string rows.
	 */
	public void readFrom(DataInputStream dis) throws IOException
	{
		this.category = dis.readByte();
		this.id = dis.readInt();
		this.title = dis.readUTF();
		this.label = dis.readUTF();
		this.type = dis.readInt();
		this.status = dis.readInt();
		defined = Coordinate.isValid(this.status, this.type);
		if(dis.available() == 0) 
			return;

		extrasFlag = dis.readInt();
        if(extrasFlag == 1) {
        	int extrasCount = dis.readInt();
			extras = new String[extrasCount][3];
			for (int j = 0; j < extrasCount; j++)
			{
				extras[j][0] = dis.readUTF();
				extras[j][1] = dis.readUTF();
				extras[j][2] = dis.readUTF();
				if(extras[j][2].equals("phone_number") || extras[j][2].equals("mobile_phone")) {
					phone = extras[j][1];
					continue;
				}
				if(extras[j][2].equals("special_flag")) {
					selected = false;
					continue;
				}
				if(extras[j][2].equals("image_url"))
					image_url = extras[j][1];
			}
        }
	}

	public void writeTo(DataOutputStream dos) throws IOException
	{
		dos.writeByte(category);
		dos.writeInt(id);
		dos.writeUTF(title);
		dos.writeUTF(label);
		dos.writeInt(type);
		dos.writeInt(status);
		// With no extras nothing follows status, which readFrom detects through available()
		// returning 0.
		if(extras != null) {
            dos.writeInt(1);
            dos.writeInt(extras.length);
            for (int j = 0; j < extras.length; j++)
            {
                dos.writeUTF(extras[j][0]);
                dos.writeUTF(extras[j][1]);
                dos.writeUTF(extras[j][2]);
            }
        }
	}
	
	public String getDetail() {
		return null;
	}

	public int getIndex() {
		return type;
	}

	public int getSize() {
		return status;
	}

	public String getSubtitle() {
		return label;
	}

	public String getTitle() {
		return title;
	}
	
	public String getImagePath() {
    	return null;
	}

	public String getTitle2() {
		return phone;
	}
	
	public String getSubtitle2() {
		return image_url;
	}
	
	public String[][] getRows() {
		return extras;
	}

	/**
	 * type is copied to latitudeE6 and status to longitudeE6; title and label become name and
	 * description.
	 */
	public GeoPoint getEntry() {
		GeoPoint geopt = new GeoPoint();
		geopt.name = title;
		geopt.description = label;
		geopt.latitudeE6 = type;
		geopt.longitudeE6 = status;
		return geopt;
	}

	/**
	 * Orders by title through TextBuffer.compare; obj must be a ListItem or a ClassCastException
	 * follows.
	 */
	public int score(Object obj) {
		return TextBuffer.compare(getTitle(), ((ListItem) obj).getTitle());
	}

	public int addFlags(int param) {
		flags |= param;
		return flags;
	}

	public int getFlags() {
		return flags;
	}

	public PlaceCategory getLocation() {
		return FavoritesSource.getSource();
	}
}
