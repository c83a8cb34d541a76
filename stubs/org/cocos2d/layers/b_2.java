// Stand-in for the cocos2d engine's scene (CCScene): the root node the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.e_2;

public class b_2 extends e_2 {
}
