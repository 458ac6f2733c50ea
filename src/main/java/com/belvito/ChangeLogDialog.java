/*
 * Builds an HTML change log from the app's changelog XML resource and shows it in a WebView inside
 * an AlertDialog. showChangelog loads the app's own resources and asks buildChangelogHtml for the
 * page, and shows nothing when that page is empty. buildChangelogHtml walks the XML pull parser
 * and hands each release element to appendRelease, which writes a heading, an optional date and
 * summary, and a bullet list of the release's change elements. Closing the dialog with its button
 * or by cancelling dismisses it, and the dismiss is forwarded to the protected dismissListener
 * that subclasses can set.
 */
package com.belvito;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.WebView;

import com.drararix.SpectrumAnalyze.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is the base ChangeLogDialog. It shows the full change log.
 */
public class ChangeLogDialog
{

	/**
	 * Used for package lookups, locale date formatting, and building the WebView and dialog;
	 * subclasses reach it through getContext.
	 */
	private final Context context;
	/**
	 * Called by ForwardDismissListener when the dialog closes; when null, nothing is notified.
	 */
	protected DialogInterface.OnDismissListener dismissListener;

	// this is the default style of the dialog
	private String css = "" +
		"h1 { margin-left: 0px; font-size: 12pt; }" +
		"li { margin-left: 0px; font-size: 9pt; }" +
		"ul { padding-left: 30px; }" +
		".summary { font-size: 9pt; color: #606060; display: block; clear: left; }" +
		".date { font-size: 9pt; color: #606060;  display: block; }";

	/**
	 * Constructor.
	 */
	public ChangeLogDialog(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns the whole page, or an empty string when the XML holds no release element or parsing
	 * fails with an XML or IO error; showChangelog treats an empty result as nothing to show.
	 */
	private String buildChangelogHtml(Resources resources)
	{
		boolean gotContent = false;
		StringBuilder html = new StringBuilder();
		
		html.append("<html><head>");
		html.append(String.format("<style type=\"text/css\">%s</style>", this.css));
		html.append("</head><body>");
		
		XmlResourceParser xml = resources.getXml(R.xml.changelog);
		
		try
		{
			// The parser starts at START_DOCUMENT, and each pass advances one event until
			// END_DOCUMENT.
			int eventType = xml.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG && xml.getName().equals("release"))
				{
					// Requires an integer versioncode attribute: a missing or non-numeric value
					// throws NumberFormatException, which is not caught here and leaves the
					// method.
					Integer.parseInt(xml.getAttributeValue(null, "versioncode"));
					
					// add all the changes
					appendRelease(html, xml);

					// appendRelease returns with the parser on the release's end tag, so the
					// next() below moves past it and the loop keeps scanning for later releases.
					gotContent = true;
				}
				
				eventType = xml.next();
			}
		}
		catch (XmlPullParserException e)
		{
			Log.e("ChangeLogDialog", e.getMessage(), e);
			return "";
		}
		catch (IOException e)
		{
			Log.e("ChangeLogDialog", e.getMessage(), e);
			return "";
		}
		finally
		{
			// Runs on success and on both early returns, so the resource parser is closed in each
			// case.
			xml.close();
		}

		html.append("</body></html>");

		if (gotContent)
		{
			return html.toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Reads dates written as MM/dd/yyyy and reformats them in the device's date format; a string
	 * that does not parse is returned as given.
	 */
	private String formatDate(String date)
	{
		SimpleDateFormat stringDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try {
			Date parsedDate = stringDateFormat.parse(date);
			date = DateFormat.getDateFormat(context).format(parsedDate);
		} catch (ParseException e) {
			;
		}
		return date;
	}

	// append a release to the changelog html
	private void appendRelease(StringBuilder builder, XmlPullParser parser) throws IOException,
		XmlPullParserException
	{
		// A missing version attribute appends the text null to the heading.
		String version = parser.getAttributeValue(null, "version");

		builder.append("<h1>Release: ").append(version).append("</h1>");

		if (parser.getAttributeValue(null, "date") != null)
		{
			String date = formatDate(parser.getAttributeValue(null, "date"));
			
			builder.append("<span class='date'>").append(date).append("</span>");
		}
		
		if (parser.getAttributeValue(null, "summary") != null)
		{
			String summary = parser.getAttributeValue(null, "summary");
			
			builder.append("<span class='summary'>").append(summary).append("</span>");
		}

		builder.append("<ul>");

		// The loop starts on the release start tag. For each change start tag, one next() reaches
		// its text. The loop ends at the first end tag not named change, which is the release's
		// own end tag when each change holds only text.
		int eventType = parser.getEventType();
		boolean done = false;
		while (!done)
		{
			if (eventType == XmlPullParser.END_TAG && !parser.getName().equals("change"))
			{
				break;
			}

			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("change"))
			{
				parser.next();
				builder.append("<li>" + parser.getText() + "</li>");
			}
			eventType = parser.next();
		}

		builder.append("</ul>");
	}

	/**
	 * Gives the manifest versionName for the dialog title, or an empty string when the package
	 * lookup fails.
	 */
	private String getVersionName()
	{
		String version = "";

		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("ChangeLogDialog", e.getMessage(), e);
		}

		return version;
	}

	protected final Context getContext()
	{
		return context;
	}

	public void show()
	{
		showChangelog();
	}

	/**
	 * Show the ChangeLog Dialog.
	 */
	protected final void showChangelog()
	{
		String packageName = this.context.getPackageName();

		// get the resources for this application
		Resources resources;
		try
		{
			// Resources are fetched for this app's own package; if the lookup fails, no dialog is
			// shown.
			resources = this.context.getPackageManager().getResourcesForApplication(packageName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return;
		}

		// get the dialog elements
		String title = String.format("%s v%s", resources.getString(R.string.title_changelog), getVersionName());
		String html = buildChangelogHtml(resources);
		String okButton = resources.getString(R.string.changelog_close);

		// don't show the dialog if there is no content
		if (html.length() == 0)
			return;

		// build the content view
		WebView wv = new WebView(this.context);
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		// show the change log dialog
		AlertDialog dialog = new AlertDialog.Builder(this.context)
			.setTitle(title)
			.setView(wv)
			.setPositiveButton(okButton, new DismissOnClickListener(this))
			.setOnCancelListener(new DismissOnCancelListener(this))
			.create();
		// The close button and the cancel listener both dismiss, and this listener then forwards
		// that dismiss to dismissListener.
		dialog.setOnDismissListener(new ForwardDismissListener(this));
		dialog.show();
	}

}
