<?xml version="1.0" encoding="UTF-8"?>
<!-- A scan file as HTML: the scan parameters, then a table of its SpectrumData rows. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/SpectrumScan">
    <html>
      <head><title>Spectrum Scan <xsl:value-of select="ScanParameters/Scan/@StartTime"/></title></head>
      <body>
        <h2>Scan Parameters</h2>
        <table border="1" cellpadding="2" cellspacing="0">
          <xsl:for-each select="ScanParameters//*">
            <tr>
              <th align="left"><xsl:value-of select="name()"/></th>
              <td>
                <xsl:for-each select="@*">
                  <xsl:value-of select="name()"/>: <xsl:value-of select="."/><xsl:text> </xsl:text>
                </xsl:for-each>
                <xsl:value-of select="text()"/>
              </td>
            </tr>
          </xsl:for-each>
        </table>
        <h2>Spectrum Data</h2>
        <table border="1" cellpadding="2" cellspacing="0">
          <tr><th>Time</th><th>Scan Number</th><th>Frequency (MHz)</th><th>Signal Strength</th><th>Errors</th></tr>
          <xsl:for-each select="SpectrumScanData/SpectrumData">
            <tr>
              <td><xsl:value-of select="@Time"/></td>
              <td><xsl:value-of select="@ScanNumber"/></td>
              <td><xsl:value-of select="@Frequency"/></td>
              <td><xsl:value-of select="@SignalStrength"/></td>
              <td><xsl:value-of select="@Errors"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
