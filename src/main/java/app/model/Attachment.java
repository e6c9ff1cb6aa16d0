/*
 * Public-field holder for an attachment's id, type, Uri, title, page count, duration and file
 * size.
 */
package app.model;

import android.net.Uri;

public class Attachment
{
	public int id = 0;
	public int type = 0;
	public int pageCount = 0;
	public int duration = 0;
	public int fileSize = 0;
	public Uri uri;
	public String title;

	/**
	 * Assigns all seven fields, so the zero initializers above never survive construction.
	 */
	public Attachment(final int id, final int type, final Uri uri, final String title, final int pageCount,
			final int duration, final int fileSize)
	{
		this.id = id;
		this.type = type;
		this.uri = uri;
		this.duration = duration;
		this.pageCount = pageCount;
		this.title = title;
		this.fileSize = fileSize;
	}
}
