/*
 * Mutable public holder for author, title and a three-part version number.
 */
package app.book.format;

public class Metadata {
	public String author;
	public String title;
	public short major;
	public short minor;
	public short revision;
}
