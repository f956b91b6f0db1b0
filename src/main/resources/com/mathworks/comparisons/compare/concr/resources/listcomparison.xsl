<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the edit script of a folder or zip comparison (FileListEditScript) into the body of the
  report page: a table with one row per entry. A single File or Directory element (an update of
  one entry after its sub-comparison) becomes just its row; the page's replace_table_cell puts
  that row's cells in place. Every cell carries a style="background:..." attribute.
  Links call the report's host-side call-backs in ListComparisonUtilities: while folder comparisons are
  pending, "skip" ends the running one and "cancel" all of them.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" omit-xml-declaration="yes" indent="no"/>

  <xsl:variable name="reportId" select="string(/*/@id)"/>
  <xsl:variable name="api" select="'matlab:com.mathworks.comparisons.compare.concr.ListComparisonUtilities.'"/>

  <xsl:template match="/FileListEditScript">
    <script type="text/javascript">
      function replace_table_cell(id, index, colour, contents) {
        var row = document.getElementById(id);
        if (row) { row.cells[index].style.background = colour; row.cells[index].innerHTML = contents; }
      }
      function setQueueLength() {
        document.getElementById("queuelength").innerHTML = document.querySelectorAll("span.pending").length;
      }
    </script>
    <h2><xsl:value-of select="Title"/></h2>
    <table>
      <tr><td>Left:</td><td><xsl:value-of select="LeftLocation"/></td><td><xsl:value-of select="LeftHeader"/></td></tr>
      <tr><td>Right:</td><td><xsl:value-of select="RightLocation"/></td><td><xsl:value-of select="RightHeader"/></td></tr>
    </table>
    <p>Folder comparisons pending: <span id="queuelength"><xsl:value-of select="@queuelength"/></span>
      <xsl:if test="@queuelength != '0'">
        <xsl:text> </xsl:text><a href="{$api}skipAsync('{$reportId}')">skip</a>
        <xsl:text> </xsl:text><a href="{$api}cancelAsync('{$reportId}')">cancel</a>
      </xsl:if>
    </p>
    <table id="filelist" border="1" cellspacing="0" cellpadding="3">
      <tr><th>Left</th><th>Size</th><th>Last modified</th><th>Right</th><th>Size</th><th>Last modified</th><th>Result</th></tr>
      <xsl:apply-templates select="File|Directory|LeftFile|LeftDirectory|RightFile|RightDirectory"/>
    </table>
  </xsl:template>

  <!-- An entry on both sides. -->
  <xsl:template match="File|Directory">
    <xsl:variable name="colour">
      <xsl:choose>
        <xsl:when test="@contentsMatch = ('yes', 'assume')">#FFFFFF</xsl:when>
        <xsl:when test="@contentsMatch = 'filtered'">#E8E8E8</xsl:when>
        <xsl:when test="@contentsMatch = ('queued', 'comparing', 'skipped')">#F4F4FF</xsl:when>
        <xsl:otherwise>#FFF3C8</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <tr id="{@id}">
      <xsl:call-template name="side"><xsl:with-param name="side" select="'left'"/><xsl:with-param name="colour" select="$colour"/>
        <xsl:with-param name="size" select="@leftsize"/><xsl:with-param name="date" select="@leftdate"/></xsl:call-template>
      <xsl:call-template name="side"><xsl:with-param name="side" select="'right'"/><xsl:with-param name="colour" select="$colour"/>
        <xsl:with-param name="size" select="@rightsize"/><xsl:with-param name="date" select="@rightdate"/></xsl:call-template>
      <td style="background:{$colour}">
        <xsl:choose>
          <xsl:when test="@contentsMatch = 'yes'"><span class="status">identical</span></xsl:when>
          <xsl:when test="@contentsMatch = 'assume'"><span class="status">identical (sizes and dates)</span></xsl:when>
          <xsl:when test="@contentsMatch = 'filtered'"><span class="status">filtered</span></xsl:when>
          <xsl:when test="@contentsMatch = 'datesdiffer'"><span class="status">dates differ</span></xsl:when>
          <xsl:when test="@contentsMatch = 'skipped'"><span class="status">not compared</span></xsl:when>
          <xsl:when test="@contentsMatch = ('queued', 'comparing')"><span class="status pending"><xsl:value-of select="@contentsMatch"/></span></xsl:when>
          <xsl:otherwise><span class="status">different</span></xsl:otherwise>
        </xsl:choose>
        <xsl:if test="self::File and @contentsMatch = ('no', 'datesdiffer')">
          <xsl:text> </xsl:text>
          <a href="{$api}compareFiles('{$reportId}','{replace(., '''', '''''')}')">compare</a>
        </xsl:if>
      </td>
    </tr>
  </xsl:template>

  <!-- An entry on one side only. -->
  <xsl:template match="LeftFile|LeftDirectory|RightFile|RightDirectory">
    <xsl:variable name="left" select="starts-with(local-name(), 'Left')"/>
    <xsl:variable name="colour" select="if (@filter = 'true') then '#E8E8E8' else if ($left) then '#FFE0E0' else '#E0F0FF'"/>
    <tr id="{@id}">
      <xsl:choose>
        <xsl:when test="$left">
          <xsl:call-template name="side"><xsl:with-param name="side" select="'left'"/><xsl:with-param name="colour" select="$colour"/>
            <xsl:with-param name="size" select="@size"/><xsl:with-param name="date" select="@date"/></xsl:call-template>
          <td style="background:{$colour}"/><td style="background:{$colour}"/><td style="background:{$colour}"/>
        </xsl:when>
        <xsl:otherwise>
          <td style="background:{$colour}"/><td style="background:{$colour}"/><td style="background:{$colour}"/>
          <xsl:call-template name="side"><xsl:with-param name="side" select="'right'"/><xsl:with-param name="colour" select="$colour"/>
            <xsl:with-param name="size" select="@size"/><xsl:with-param name="date" select="@date"/></xsl:call-template>
        </xsl:otherwise>
      </xsl:choose>
      <td style="background:{$colour}">
        <span class="status"><xsl:value-of select="if (@filter = 'true') then 'filtered' else if ($left) then 'only in left' else 'only in right'"/></span>
      </td>
    </tr>
  </xsl:template>

  <!-- The name, size and date cells of one side; a file's name opens it. -->
  <xsl:template name="side">
    <xsl:param name="side"/>
    <xsl:param name="colour"/>
    <xsl:param name="size"/>
    <xsl:param name="date"/>
    <td style="background:{$colour}">
      <xsl:choose>
        <xsl:when test="contains(local-name(), 'File')">
          <a href="{$api}viewFile('{$reportId}','{$side}','{replace(., '''', '''''')}')"><xsl:value-of select="."/></a>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
      </xsl:choose>
    </td>
    <td style="background:{$colour}"><xsl:value-of select="if ($size = 'unknown') then '' else $size"/></td>
    <td style="background:{$colour}"><xsl:value-of select="$date"/></td>
  </xsl:template>

  <!-- The report's header elements are shown by the root template only. -->
  <xsl:template match="text()"/>
</xsl:stylesheet>
