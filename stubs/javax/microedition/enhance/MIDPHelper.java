package javax.microedition.enhance;

import java.io.InputStream;

/**
 * Stand-in for the Android J2ME runtime's resource helper, which no registry serves.
 * Only the member the game calls: b(cls, path) opens the class-path resource at path.
 */
public class MIDPHelper {

	public static InputStream b(Class cls, String path) {
		return cls.getResourceAsStream(path);
	}
}
