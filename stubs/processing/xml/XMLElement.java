// Stand-in for Processing 1's XML element, gone from Processing 4: only the members the sketch
// calls, over processing.data.XML.
package processing.xml;

import processing.core.PApplet;
import processing.data.XML;

public class XMLElement {
  XML xml;

  XMLElement(XML xml) {
    this.xml = xml;
  }

  public XMLElement() {
    this(new XML("element"));
  }

  // Reads the file the way the sketch finds its files; throws when it is missing or malformed.
  public XMLElement(PApplet parent, String filename) {
    this(parent.loadXML(filename));
    if (xml == null) {
      throw new RuntimeException("No XML file " + filename);
    }
    xml.trim(); // whitespace between elements is no child
  }

  public int getChildCount() {
    return xml.getChildCount();
  }

  public XMLElement getChild(int index) {
    return new XMLElement(xml.getChild(index));
  }

  public String getName() {
    return xml.getName();
  }

  public String getContent() {
    return xml.getContent();
  }

  public void setName(String name) {
    xml.setName(name);
  }

  public void setContent(String content) {
    xml.setContent(content);
  }

  @Override
  public String toString() {
    return xml.toString();
  }
}
