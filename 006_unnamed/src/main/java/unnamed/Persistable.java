package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable
{
	void readFrom(DataInputStream input)
		throws IOException;

	void writeTo(DataOutputStream output)
		throws IOException;
}
