/*
 * Factory methods that each build a new file-chooser filter for a single extension; the XML and
 * HTML descriptions come from localised resources while the docx and PDF ones are fixed text.
 */
package com.mathworks.comparisons.util;

import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.mwswing.FileExtensionFilter;

import java.util.Collections;

public class FileExtensionFilters
{
  private FileExtensionFilters() {}
  
  public static FileExtensionFilter createXMLFilter()
  {
    return new FileExtensionFilter(ResourceManager.getString("filefilter.xml"), Collections.singletonList("xml"), true);
  }
  
  public static FileExtensionFilter createHTMLFilter()
  {
    // Reuses the HTML file-type label from the shared HTML resources rather than this package's
    // ResourceManager.
    return new FileExtensionFilter(HTMLUtils.sRes.getString("filetype.html"), Collections.singletonList("html"), true);
  }
  
  public static FileExtensionFilter createDocxFilter()
  {
    return new FileExtensionFilter("Doc", Collections.singletonList("docx"), true);
  }

  public static FileExtensionFilter createPDFFilter()
  {
    return new FileExtensionFilter("PDF", Collections.singletonList("pdf"), true);
  }
}
