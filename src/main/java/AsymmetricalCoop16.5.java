import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

    LevelSelect levelSelect;
    int fFWTMHBHD;
    PFont bebas;
    String[][] levelName;
    PImage[] worldIcon_img;

    class LevelSelect {
        boolean active;
        boolean autoScroll;
        LevelIcon[] levelIcon;
        float levelIconWidth;
        float levelIconHeight;
        float levelIconSpacingX;
        float levelIconSpacingY;
        float levelIconOffsetY;
        float scrollY;
        float scrollHeight;
        float whiteoutTransparency;
        float whiteoutTransparencyDelta;
        int selectedLevelIconId;
        Scrollbar scrollbar;

        public void draw() {
            // Clamp first, because keyPress indexes levelIcon with this value and mouse clicks
            // write icon ids into it; it must stay within 0..length-1. An empty levelIcon array
            // would still leave -1 here.
            if (selectedLevelIconId < 0) {
                selectedLevelIconId = 0;
            } else if (selectedLevelIconId > levelIcon.length - 1) {
                selectedLevelIconId = levelIcon.length - 1;
            }
            background(140.0f, 20.0f, 255.0f);
            for (int i = 0; i < levelIcon.length; i++) {
                // the first level of each world carries the world's panel and icon
                if (levelIcon[i].myLevel == 0) {
                    // Shift only the world panel by the scrollbar's velocity, then undo it at 54
                    // so icons and later drawing use the normal frame. The two translates must
                    // stay paired.
                    translate(0.0f, -scrollbar.scrollYVel * scrollHeight / 2.0f);
                    noStroke();
                    fill(200);
                    // The panel spans every level of the world. For example, 5 levels with icon
                    // height 60 and spacing 20 give 5 * 80 = 400.
                    float columnHeight = levelName[levelIcon[i].myWorld].length
                            * (levelIconHeight + levelIconSpacingY);
                    // This rect is centred on its position (the drawing assumes rectMode CENTER),
                    // so half the column height moves the centre down from the world's first icon.
                    rect(levelIcon[i].xOffset, levelIcon[i].yOffset - 120.0f + 38.0f + columnHeight / 2.0f,
                            130.0f, 94.0f + columnHeight);
                    fill(240);
                    rect(levelIcon[i].xOffset, levelIcon[i].yOffset - 120.0f + 38.0f + columnHeight / 2.0f,
                            120.0f, 94.0f + columnHeight - 10.0f);
                    // Worlds without a loaded icon image still get their panel; only the image is
                    // skipped.
                    if (worldIcon_img[levelIcon[i].myWorld] != null) {
                        image(worldIcon_img[levelIcon[i].myWorld],
                                levelIcon[i].xOffset - 32.0f, levelIcon[i].yOffset - 120.0f, 64.0f, 64.0f);
                    }
                    translate(0.0f, scrollbar.scrollYVel * scrollHeight / 2.0f);
                }
                levelIcon[i].draw();
            }
            scrollbar.draw();

            // title bar
            fill(140.0f, 220.0f, 80.0f);
            noStroke();
            rect(width / 2, 32.0f, width, 80.0f);
            fill(140.0f, 20.0f, 255.0f);
            textAlign(CENTER, TOP);
            textFont(bebas);
            textSize(68.0f);
            pushMatrix();
            translate(width / 2, 14.0f);
            text("Kond & Sation", 0.0f, 0.0f);
            popMatrix();

            // fade in from white after activation
            if (whiteoutTransparency > 0.0f) {
                fill(250, whiteoutTransparency);
                noStroke();
                rect(width / 2, height / 2, width, height);
                whiteoutTransparency -= whiteoutTransparencyDelta;
            }
            drawWhiteVignette(0.0f, 0.0f);
        }

        public void activate() {
            active = true;
            whiteoutTransparency = 255.0f;
            whiteoutTransparencyDelta = 3.0f;
        }

        /**
         * Calls activate, so unlocking also replays the white fade.
         */
        public void unlockAllLevels() {
            for (int i = 0; i < levelIcon.length; i++) {
                levelIcon[i].locked = false;
            }
            activate();
        }

        public void keyPress() {
            if (keyCode == UP && selectedLevelIconId > 0) {
                selectedLevelIconId--;
                autoScroll = true;
            }
            if (keyCode == DOWN && selectedLevelIconId < levelIcon.length - 1) {
                selectedLevelIconId++;
                autoScroll = true;
            }
            // move to the previous world, at the nearest row not below the current one
            if (keyCode == LEFT) {
                int newId = selectedLevelIconId;
                for (int candidate = selectedLevelIconId; candidate >= 0; candidate--) {
                    if (levelIcon[candidate].myWorld == levelIcon[selectedLevelIconId].myWorld - 1) {
                        newId = candidate;
                        if (levelIcon[candidate].index <= levelIcon[selectedLevelIconId].index) {
                            candidate = -1;
                        }
                    }
                }
                selectedLevelIconId = newId;
                autoScroll = true;
            }
            // move to the next world, at the nearest row not above the current one
            if (keyCode == RIGHT) {
                int newId = selectedLevelIconId;
                for (int candidate = selectedLevelIconId; candidate < levelIcon.length; candidate++) {
                    if (levelIcon[candidate].myWorld == levelIcon[selectedLevelIconId].myWorld + 1) {
                        newId = candidate;
                        if (levelIcon[candidate].index >= levelIcon[selectedLevelIconId].index) {
                            candidate = levelIcon.length;
                        }
                    }
                }
                selectedLevelIconId = newId;
                autoScroll = true;
            }
            // Locked levels ignore Enter, Return and Space, so only an unlocked level can start
            // from the keyboard.
            if ((keyCode == ENTER || keyCode == RETURN || key == ' ') && !levelIcon[selectedLevelIconId].locked) {
                levelIcon[selectedLevelIconId].loadMyLevel();
            }
        }

        /**
         * The scrollbar is sized from width and height, so reset must run after the window size is
         * known.
         */
        public void reset() {
            setLevelIcons();
            // Scrollbar runs along the right edge, from y 140 down to 60 px above the bottom.
            scrollbar = new Scrollbar(width - 28, 140.0f, 26.0f, height - 200);
        }

        /**
         * One icon per level. id must equal the icon's position in levelIcon, because keyPress
         * uses selectedLevelIconId, which clicks set from id, as an array index. index is the row
         * within its world's column.
         */
        class LevelIcon {
            boolean completed;
            boolean locked;
            float xOffset;
            float yOffset;
            int myWorld;
            int myLevel;
            int id;
            int index;
            String levelName;

            LevelIcon(String levelName, int myWorld, int myLevel, int index, boolean completed, boolean locked, int id) {
                this.levelName = levelName;
                this.myWorld = myWorld;
                this.myLevel = myLevel;
                this.index = index;
                this.completed = completed;
                this.locked = locked;
                this.id = id;
            }

            public void draw() {
                // Position is recomputed every frame from world and row. For example, icon width
                // 100 and spacing 40 place world 2 at x = 100 + 140 * 2 = 380.
                xOffset = 100.0f + (levelIconWidth + levelIconSpacingX) * myWorld;
                yOffset = levelIconOffsetY + (levelIconHeight + levelIconSpacingY) * index;
                // scrollY is scaled by scrollHeight, so the list moves by a fraction of its full
                // height.
                yOffset -= scrollY * scrollHeight;

                // connector from the previous world
                if (myLevel == 0 && myWorld > 0) {
                    if (locked) {
                        stroke(0.0f, 0.0f, 120.0f, 128.0f);
                        strokeWeight(6.0f);
                    } else {
                        stroke(140.0f, 255.0f, 80.0f);
                        strokeWeight(8.0f);
                    }
                    line(xOffset - levelIconWidth / 2.0f - levelIconSpacingX, yOffset,
                            xOffset - levelIconWidth / 2.0f, yOffset);
                }
                // connector from the previous level
                if (myLevel > 0) {
                    if (locked) {
                        stroke(0.0f, 0.0f, 120.0f, 128.0f);
                        strokeWeight(6.0f);
                    } else {
                        stroke(140.0f, 255.0f, 80.0f);
                        strokeWeight(8.0f);
                    }
                    line(xOffset, yOffset - levelIconHeight / 2.0f, xOffset,
                            yOffset - levelIconHeight / 2.0f - levelIconSpacingY);
                }

                if (locked) {
                    fill(140.0f, 0.0f, 200.0f);
                } else {
                    fill(140.0f, 210.0f, 100.0f);
                }
                noStroke();
                // Unlocked, unfinished levels pulse. cos and sin of frameCount change width and
                // height in opposite directions.
                if (!locked && !completed) {
                    rect(xOffset, yOffset,
                            levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 2.0f,
                            levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 2.0f);
                } else {
                    rect(xOffset, yOffset, levelIconWidth, levelIconHeight);
                }
                if (locked) {
                    fill(180);
                    stroke(32);
                    strokeWeight(2.0f);
                }
                // Hover and click are checked while drawing, so input here follows the draw order
                // and runs once per frame.
                if (mouseOver_box_screen(xOffset, yOffset, levelIconWidth, levelIconHeight)) {
                    if (!locked) {
                        fill(140.0f, 80.0f, 255.0f);
                        stroke(140.0f, 200.0f, 100.0f);
                        strokeWeight(4.0f);
                    }
                    // first click selects, a click on the selected icon loads it
                    if (mousePressed && fFWTMHBHD < 2) {
                        if (!locked && selectedLevelIconId == id) {
                            loadMyLevel();
                        } else {
                            selectedLevelIconId = id;
                        }
                    }
                } else if (!locked) {
                    if (completed) {
                        fill(140.0f, 30.0f, 200.0f);
                    } else {
                        fill(140.0f, 220.0f, 80.0f);
                    }
                    if (completed) {
                        stroke(140.0f, 100.0f, 140.0f);
                    } else {
                        stroke(140.0f, 200.0f, 120.0f);
                    }
                    strokeWeight(4.0f);
                }
                noStroke();
                if (!locked && !completed) {
                    rect(xOffset, yOffset,
                            levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 3.0f,
                            levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 3.0f);
                } else {
                    rect(xOffset, yOffset, levelIconWidth - 10.0f, levelIconHeight - 10.0f);
                }
                if (!locked && !completed) {
                    fill(255, 220.0f);
                    fill(140.0f, 180.0f, 200.0f);
                    noStroke();
                    rect(xOffset, yOffset,
                            levelIconWidth + 4.0f + cos(frameCount * 0.16f) * 1.0f,
                            levelIconHeight + 4.0f - sin(frameCount * 0.16f) * 1.0f);
                }
                if (!locked) {
                    fill(0, 255.0f);
                    textAlign(CENTER, CENTER);
                    textSize(14.0f);
                    text(levelName, xOffset, yOffset, levelIconWidth - 8.0f, levelIconHeight);
                } else {
                    fill(0, 100.0f);
                    textAlign(CENTER, CENTER);
                    textSize(14.0f);
                    text(levelName, xOffset, yOffset, levelIconWidth - 8.0f, levelIconHeight);
                }

                // selection frame with spinning corner squares
                if (id == selectedLevelIconId) {
                    noFill();
                    stroke(28.0f, 200.0f, 255.0f);
                    strokeWeight(6.0f);
                    rect(xOffset, yOffset, levelIconWidth + 3.0f, levelIconHeight + 3.0f);
                    noStroke();
                    pushMatrix();
                    translate(xOffset - levelIconWidth / 2.0f, yOffset - levelIconHeight / 2.0f);
                    rotate(frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset + levelIconWidth / 2.0f, yOffset - levelIconHeight / 2.0f);
                    rotate(-frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset - levelIconWidth / 2.0f, yOffset + levelIconHeight / 2.0f);
                    rotate(frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset + levelIconWidth / 2.0f, yOffset + levelIconHeight / 2.0f);
                    rotate(-frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                }
            }

            /**
             * A translucent pulsing outline using the position from the last draw call, so draw
             * must run first.
             */
            public void drawSelectionOutline() {
                fill(255, 64.0f);
                if (locked) {
                    stroke(140.0f, 0.0f, 140.0f);
                    strokeWeight(2.0f);
                } else {
                    stroke(140.0f, 255.0f, 140.0f);
                    strokeWeight(3.0f);
                }
                rect(xOffset, yOffset,
                        levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 4.0f,
                        levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 4.0f);
            }

            /**
             * Hands off to loadLevel, then leaves the level select so its draw and input stop.
             */
            public void loadMyLevel() {
                loadLevel(myWorld, myLevel);
                levelSelect.active = false;
            }
        }
    }
}
