/*
 * dom4j helpers covering MD5 stamping and checking through the root's md5 attribute, clearing,
 * renaming and copying attributes, pretty-printing, removing child elements, and swapping two
 * elements' content. markMd5 and checkMd5 work as a pair: each hashes the UTF-8 serialized
 * document while md5 holds an empty value, so the stamp covers everything except itself. The MD5
 * and formatting helpers log failures instead of throwing.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.CBLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML处理工具
 */
public class CBXMLUtil
{
  /**
   * 字节码转MD5
   */
  private static String md5Hex(byte[] bytes)
  {
    final char[] hexD = new char[]{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    try
    {
      final MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(bytes);
      byte[] d = md5.digest();
      int wPos = 0;
      char[] result = new char[32];
      // Each of the 16 digest bytes becomes two lowercase hex characters, high nibble first, so
      // 0xA3 gives "a3". The & 0xf after >>> discards the sign-extension bits of negative bytes.
      for (int i = 0; i < 16; i++)
      {
        final byte current = d[i];
        int tmpInt = (current >>> 4) & 0xf;
        result[wPos++] = hexD[tmpInt];
        tmpInt = current & 0xf;
        result[wPos++] = hexD[tmpInt];
      }
      return new String(result);
    }
    catch (Exception e)
    {
      System.err.println(e);
    }
    return null;
  }

  /**
   * 校验Md5
   */
  public static boolean checkMd5(final Document document)
  {
    try
    {
      final Element root = document.getRootElement();
      if(root != null)
      {
        final String rootMd5 = root.attributeValue("md5");
        // The attribute is set to "" rather than removed so the serialized text matches what
        // markMd5 hashed. The original value is restored afterwards. If no md5 attribute exists,
        // rootMd5 is null and the check fails.
        root.addAttribute("md5","");
        final String newMd5 = md5Hex(document.asXML().getBytes("UTF-8"));
        final boolean equal = newMd5.equals(rootMd5);
        root.addAttribute("md5",rootMd5);
        return equal;
      }
    }
    catch (Exception e)
    {
      CBLogger.t(e);
    }
    // Reached when there is no root or any step throws, so both count as a failed check.
    return false;
  }

  /**
   * 清空节点属性
   */
  public static void clearAttribute(final Element element)
  {
    // Index 0 is removed each time, so the shifting indices never skip an attribute.
    while(element.attributeCount() > 0)
    {
      element.remove(element.attribute(0));
    }
  }

  /**
   * 清除特定属性名/属性值
   * @param element 要清除的元素
   * @param attrName 属性名
   * @param attrValueRegex 属性值正则表达式
   */
  public static void clearDefalutAttribute(final Element element,final String attrName,final String attrValueRegex)
  {
    // A null name, or a name starting with "@", switches to matching names by regex. For example,
    // "@data-.*" removes every attribute whose name matches data-.* and whose value matches
    // attrValueRegex, and null matches every name. Any other name is looked up exactly.
    if(attrName == null || attrName.startsWith("@"))
    {
      final String attrNameRegex = attrName != null?attrName.substring(1):null;
      // The attributes are copied into an array first so that removing them during the loop does
      // not alter the sequence being iterated.
      final Object[] attributes = element.attributes().toArray();
      for(final Object attributeObj:attributes)
      {
        final Attribute attribute = (Attribute)attributeObj;
        if((attrNameRegex == null || attribute.getName().matches(attrNameRegex)) && attribute.getValue().matches(attrValueRegex))
        {
          element.remove(attribute);
        }
      }
    }
    else
    {
      final Attribute attribute = element.attribute(attrName);
      if(attribute != null && attribute.getValue().matches(attrValueRegex)){
        element.remove(attribute);
      }
    }
  }

  /**
   * 格式化XML
   * @param xmlString 未格式化的XML
   * @return 格式化后的XML
   */
  public static String formatXML(String xmlString)
  {
    try
    {
      final SAXReader sr = new SAXReader();
      sr.setEncoding("UTF-8");
      // The input is parsed from its UTF-8 bytes. On failure, the method returns an error prefix
      // followed by the original input instead of throwing.
      return formatXML(sr.read(new ByteArrayInputStream(xmlString.getBytes("UTF-8"))));
    }
    catch(Exception e)
    {
      CBLogger.t(e);
    }
    return "格式化XML时出错:" + xmlString;
  }

  /**
   * 格式化XMLNode（Document or Element）
   * @param node XMLNode
   * @return 格式化后的XML
   */
  public static String formatXML(final Node node)
  {
    if(node == null)
    {
      return "";
    }
    else
    {
      // This changes the caller's document, setting its declared encoding to UTF-8 before writing.
      if(node.getDocument() != null)
      {
        node.getDocument().setXMLEncoding("UTF-8");
      }

      final StringBuilder sb = new StringBuilder();
      try
      {
        final OutputFormat format = OutputFormat.createPrettyPrint();
        final XMLWriter writer = new XMLWriter(format);
        final StringWriter stringWriter = new StringWriter();
        writer.setWriter(stringWriter);
        writer.write(node);

        final BufferedReader br = new BufferedReader(new StringReader(stringWriter.toString()));
        // Empty lines from the pretty printer are dropped. After the loop, setLength removes the
        // final newline.
        while (true)
        {
          final String line = br.readLine();
          if(line == null)
          {
            break;
          }
          else if(line.length() > 0)
          {
            sb.append(line).append("\n");
          }
        }
        sb.setLength(sb.length() - 1);
      }
      catch (Exception e)
      {
        CBLogger.t(e);
      }
      return sb.toString();
    }
  }

  /**
   * 映射XML属性
   * @param fromAttrName 原始属性名
   * @param toAttrName 目标属性名（null自动为fromAttrName）
   * @param fromElement 原始属性值元素（null将直接在目标元素进行改名）
   * @param toElement 目标属性值元素
   */
  public static void mapAttribute(final String fromAttrName,final String toAttrName,final Element fromElement,final Element toElement)
  {
    // If both elements are null, nothing happens. If one is null, the attribute is renamed on the
    // other. If both are given, the value is copied from fromElement to toElement.
    if(fromElement != null || toElement != null)
    {
      if(fromElement == null || toElement == null)
      {
        //直接修改属性名
        final Element targetElement = fromElement != null?fromElement:toElement;
        if(fromAttrName != null && toAttrName != null && !fromAttrName.equals(toAttrName))
        {
          final Attribute attribute = targetElement.attribute(fromAttrName);
          if(attribute != null){
            // Renaming "a" to "b" on <x a="1"/> detaches a and then adds b with the detached
            // attribute's value, giving <x b="1"/>.
            attribute.detach();
            targetElement.addAttribute(toAttrName,attribute.getValue());
          }
        }
      }
      else
      {
        //使用fromElement去set toElement属性
        final String targetAttrName = toAttrName != null?toAttrName:fromAttrName;
        final String targetAttrValue = fromElement.attributeValue(fromAttrName);
        // A missing source attribute removes the target attribute, so the target ends up mirroring
        // the source.
        if(targetAttrValue != null)
        {
          toElement.addAttribute(targetAttrName,targetAttrValue);
        }
        else
        {
          final Attribute attribute = toElement.attribute(targetAttrName);
          if(attribute != null)
          {
            toElement.remove(attribute);
          }
        }
      }
    }
  }

  /**
   * 标记Document Md5属性
   */
  public static void markMd5(final Document document)
  {
    try
    {
      final Element root = document.getRootElement();
      if(root != null)
      {
        // This uses the same empty-value convention as checkMd5. The document is serialized and
        // reparsed, and the hash of the reparsed copy's serialization becomes the md5 value.
        root.addAttribute("md5","");
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        byteArray.write(document.asXML().getBytes("UTF-8"));
        byteArray.close();
        final Document reparsed = new SAXReader().read(new ByteArrayInputStream(byteArray.toByteArray()));
        root.addAttribute("md5",md5Hex(reparsed.asXML().getBytes("UTF-8")));
      }
    }
    catch (Exception e)
    {
      CBLogger.t(e);
    }
  }

  /**
   * 移除节点孩子
   * @param parent 父节点
   */
  public static void removeElementChildren(final Element parent)
  {
    // The "*" XPath selects child elements only, so text and comment children stay. The result is
    // a separate list, so removing nodes from parent does not disturb the loop.
    final List<Node> children = parent.selectNodes("*");
    for(final Node child:children)
    {
      parent.remove(child);
    }
  }

  /**
   * 交换两个元素内容
   * @param element 原始元素
   * @param toElement 目标元素
   */
  public static void swapElement(final Element element,final Element toElement)
  {
    if(element != null && toElement != null)
    {
      // Copies are taken first because clearContent wipes both elements. Each element then
      // receives the other's attributes, text and content from the copies.
      final Element elementCopy = element.createCopy();
      final Element toElementCopy = toElement.createCopy();
      element.clearContent();
      toElement.clearContent();
      element.setAttributes(toElementCopy.attributes());
      element.setText(toElementCopy.getText());
      element.setContent(toElementCopy.content());
      toElement.setAttributes(elementCopy.attributes());
      toElement.setText(elementCopy.getText());
      toElement.setContent(elementCopy.content());
    }
  }
}
