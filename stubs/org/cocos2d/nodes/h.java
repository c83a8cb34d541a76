// Stand-in for the cocos2d engine's sprite frame cache (CCSpriteFrameCache): reads the frame
// names and sizes of a plist atlas from the assets.
package org.cocos2d.nodes;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class h {
    private static CCSpriteFrameCache instance;
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

    public static h c() {
        return CCSpriteFrameCache.sharedSpriteFrameCache();
    }

    static CCSpriteFrameCache shared() {
        if (instance == null) {
            instance = new CCSpriteFrameCache();
        }
        return instance;
    }

    /** Adds every frame under the plist's "frames" key; its "frame" string is {{x,y},{w,h}}. */
    public void a(String plist) {
        try {
            InputStream in = c_2.k().b().getAssets().open(plist);
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getDocumentElement();
                Element list = valueOf(next(root.getFirstChild()), "frames");
                for (Element key = next(list.getFirstChild()); key != null;
                        key = next(next(key.getNextSibling()).getNextSibling())) {
                    String name = key.getTextContent();
                    String[] rect = valueOf(next(key.getNextSibling()), "frame").getTextContent()
                            .replaceAll("[{} ]", "").split(",");
                    frames.put(name, new CCSpriteFrame(name, Float.parseFloat(rect[2]),
                            Float.parseFloat(rect[3])));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(plist, e);
        }
    }

    public g_2 b(String name) {
        return frames.get(name);
    }

    private static Element next(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    /** The element after the key of that name in a plist dict. */
    private static Element valueOf(Element dict, String key) {
        for (Element k = next(dict.getFirstChild()); k != null; k = next(k.getNextSibling())) {
            if ("key".equals(k.getTagName()) && key.equals(k.getTextContent())) {
                return next(k.getNextSibling());
            }
        }
        return null;
    }
}
