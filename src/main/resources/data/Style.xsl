<?xml version="1.0" encoding="UTF-8"?>
<!-- The stylesheet every scan file names in its header: the formatted HTML view. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="Formatted.xsl"/>
</xsl:stylesheet>
