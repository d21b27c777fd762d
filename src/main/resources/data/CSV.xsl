<?xml version="1.0" encoding="UTF-8"?>
<!-- A scan file's SpectrumData rows as CSV text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/">
    <xsl:text>Time, Scan Number, Frequency, Signal Strength&#13;&#10;</xsl:text>
    <xsl:for-each select="SpectrumScan/SpectrumScanData/SpectrumData">
      <xsl:value-of select="concat(@Time, ',', @ScanNumber, ',', @Frequency, ',', @SignalStrength)"/>
      <xsl:text>&#13;&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
