/*
 * Base Wicket page that fills five labels (title, heading, description, code and date) and adds a
 * shared stylesheet. Subclasses supply the text through three abstract hooks, the heading repeats
 * the title, and the date comes from a model.
 */
package org.vellador.servlet.examples.wicket;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.behavior.HeaderContributor;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;

/**
 * A simple web page with a title, heading, description, code and date.
 *        
 */
public abstract class BlueBlogPage extends WebPage
{
	/**
	 * The abstract hooks are called from this constructor, so subclass overrides run before any
	 * field the subclass initialises itself.
	 */
	public BlueBlogPage()
	{
		add(HeaderContributor.forCss(BlueBlogPage.class, "blueblog/style.css"));
		
		String title = getTitle();
		
		add(new Label("title", title));

		add(new Label("heading", title));
		
		add(new Label("description", getDescription()));
		
		add(new Label("code", getCode()));

		add(new Label("date", newDateModel()));		
	}
	
	/**
	 * The date is formatted each time getObject runs, so every render shows the current date as
	 * day, full month name and four-digit year.
	 */
	private static IModel<String> newDateModel()
	{
		return new AbstractReadOnlyModel<String>()
		{
			@Override
			public String getObject()
			{
				DateFormat format = new SimpleDateFormat("dd MMMM yyyy");
				return format.format(new Date());
			}
		};
	}	
	
	protected abstract String getTitle();
	
	protected abstract String getDescription();
	
	protected abstract String getCode();
}
