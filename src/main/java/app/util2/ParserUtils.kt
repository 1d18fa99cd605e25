/*
 * Provides static helpers, exposed to Java through @JvmStatic: reading the current event of an XML
 * pull parser, classifying punctuation, formatting a color as a CSS rgba string, raising a
 * serialization error for missing fields and parsing a string into a DOM document. The pull-parser
 * extensions only read the parser's current state and never advance it. The helpers share no state
 * and can be called in any order.
 */
package app.util2

import app.locale.Navigation
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor

import android.graphics.Color

import java.io.IOException
import java.io.StringReader
import java.util.Locale

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParser

class ParserUtils {
    companion object {
        @JvmStatic
        fun XmlPullParser.findAttributeValue(name: String): String? {
            // XmlPullParser gives an attributeCount of -1 outside a START_TAG, so repeat runs zero
            // times and the result is null. When names repeat, the first match wins.
            repeat(attributeCount) { index ->
                if (getAttributeName(index) == name) {
                    return getAttributeValue(index)
                }
            }
            return null
        }
        @JvmStatic
        fun XmlPullParser.isEndTagNamed(tag: String) = eventType == XmlPullParser.END_TAG && name == tag
        @JvmStatic
        fun CharSequence.isSeparatorOnly() = when {
            isBlank() -> false
            this == "..." -> true
            else -> all {
                // Character.getType returns an Int while the category constants are Byte, which is
                // why the value is converted before matching.
                when (Character.getType(it).toByte()) {
                    Character.OTHER_PUNCTUATION,
                    Character.DASH_PUNCTUATION,
                    Character.START_PUNCTUATION,
                    Character.END_PUNCTUATION,
                    Character.CONNECTOR_PUNCTUATION,
                    Character.INITIAL_QUOTE_PUNCTUATION,
                    Character.FINAL_QUOTE_PUNCTUATION -> true
                    else -> false
                }
            }
        }
        @JvmStatic
        fun XmlPullParser.isStartTag() = eventType == XmlPullParser.START_TAG
        @JvmStatic
        fun XmlPullParser.isStartTagNamed(tag: String) = isStartTag() && name == tag
        @JvmStatic
        val Char.breakType: Navigation get() = when (Character.getType(this).toByte()) {
            Character.START_PUNCTUATION,
            Character.INITIAL_QUOTE_PUNCTUATION -> Navigation.NEXT

            Character.END_PUNCTUATION,
            Character.CONNECTOR_PUNCTUATION,
            Character.FINAL_QUOTE_PUNCTUATION -> Navigation.PREVIOUS

            Character.OTHER_PUNCTUATION -> if (this == '¡' || this == '¿') Navigation.NEXT else Navigation.PREVIOUS

            else -> Navigation.NONE
        }

        @JvmStatic
        fun throwMissingFields(seenVars: Int, allVars: Int, descriptor: SerialDescriptor) {
            val missingFields = arrayListOf<String>()
            // Only the first 32 elements can be reported. Example: allVars 0b1011 and seenVars
            // 0b0001 leave bits 1 and 3, naming elements 1 and 3. The function always throws.
            for (index in 0 until 32) {
                // If bit is 0 in seen and 1 in all
                if (seenVars.inv() and allVars and (1 shl index) != 0) {
                    missingFields.add(descriptor.getElementName(index))
                }
            }
            val serialName = descriptor.serialName
            // The message is singular when exactly one field is missing and plural otherwise.
            val message = if (missingFields.size == 1) {
                "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
            } else {
                "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
            }
            throw MissingFieldException(missingFields, message, null)
        }
        @JvmStatic
        fun Int.colorToRgbaString() : String {
            val red = Color.red(this)
            val green = Color.green(this)
            val blue = Color.blue(this)
            val alpha = Color.alpha(this) / 255.0
            return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", red, green, blue, alpha)
        }
        @JvmStatic
        fun parseXml(xmlString: String): Document? {
            var document: Document? = null
            val factory = DocumentBuilderFactory.newInstance()
            factory.isNamespaceAware = true
            // refuse external entities where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
            }
            try {
                val builder = factory.newDocumentBuilder()
                val inputSource = InputSource(StringReader(xmlString))
                document = builder.parse(inputSource)
                // Merges adjacent text nodes and drops empty ones throughout the tree before the
                // document is returned.
                document.documentElement.normalize()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return document
        }
    }
}
