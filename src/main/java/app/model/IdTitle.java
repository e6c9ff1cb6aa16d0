/*
 * Read-only pair of an id and a title exposed through getters.
 */
package app.model;

public class IdTitle
{
	private int id;
	private String title;

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}
}
