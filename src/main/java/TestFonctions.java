/**
 * Declares an empty entry point that does nothing when run.
 */
public class TestFonctions {
	
	
	public static void main(String[] args) {}

}
