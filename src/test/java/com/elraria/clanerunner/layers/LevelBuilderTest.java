/*
 * Reads the first listed level with MapLoader and builds it into a fresh e_2 layer through
 * LevelBuilder. The test checks the parsed nodes, the total width build returns, the recorded
 * points and sign points, and how many Box and Bridge children end up on the layer. The static
 * DifficultyConfig values are fixed first so the expected coordinates come out the same on every
 * run.
 */
package com.elraria.clanerunner.layers;

import static org.junit.Assert.assertEquals;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.common.LevelList;
import com.elraria.clanerunner.map.MapData;
import com.elraria.clanerunner.map.MapLoader;
import com.elraria.clanerunner.sprites.Box;
import com.elraria.clanerunner.sprites.Bridge;

import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.e_2;
import org.cocos2d.nodes.h;
import org.cocos2d.opengl.d_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelBuilderTest {

    @Test
    public void theFirstLevelIsReadAndBuilt() {
        c_2.k().a(new d_2(RuntimeEnvironment.getApplication()));
        h.c().a("sprites.plist");
        LevelList.loadLevelList();
        // With scale 1 the built width is the plain sum of level lengths, as traced in the width
        // comment. midGroundY 100 is the y the first recorded point carries.
        DifficultyConfig.scale = 1;
        DifficultyConfig.midGroundY = 100;

        // The first node is type 1 and 1200 long, and its second child is type 3 at x 1000.
        MapData map = MapLoader.loadMap(LevelList.levelPath(0));
        assertEquals(6, map.getNodes().size());
        MapData.MapNode first = map.getNodes().get(0);
        assertEquals(1, first.type);
        assertEquals(1200f, first.length, 0);
        assertEquals(3, first.getChildren().get(1).type);
        assertEquals(1000f, first.getChildren().get(1).posX, 0);

        e_2 layer = new e_2();
        LevelBuilder builder = LevelBuilder.create();
        float width = builder.build(layer, map);
        // 1200 + 150 + 600 + (bridge 200 - 30) + 700 + 600
        assertEquals(3420f, width, 0.01f);
        // The first point is at x 1200, the end of the first node, and y 100, which is midGroundY;
        // the second point's y is 0.
        assertEquals(1200f, builder.getPoints().get(0).a, 0);
        assertEquals(100f, builder.getPoints().get(0).b, 0);
        assertEquals(0f, builder.getPoints().get(1).b, 0);
        assertEquals(2, builder.getSignPoints().size());
        int boxes = 0;
        int bridges = 0;
        // Only direct children of the layer are counted.
        for (e_2 node : layer.getChildren()) {
            boxes += node instanceof Box ? 1 : 0;
            bridges += node instanceof Bridge ? 1 : 0;
        }
        assertEquals(1, boxes);
        assertEquals(1, bridges);
    }
}
