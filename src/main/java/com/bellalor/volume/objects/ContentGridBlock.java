/*
 * Describes one tile of a content grid: a layout type chosen from six integer constants, up to
 * four positioned item slots filled by setItems, and a fixed table of which types may sit next to
 * each type. setItems places its two or three arguments into slots that depend on the type,
 * getNumExpectedItems tells how many arguments a type uses, and getPossibleAdjacentTypes and
 * canBeAbove answer placement questions. The type is fixed at construction, so it is set before
 * setItems is called.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

/**
 * A block is a set of several items which are treated as one element of a content grid.
 */
public class ContentGridBlock {
    /**
     * Lists every type in order; the values double as row indexes into ADJACENCIES, so a new type
     * needs both a constant and a row.
     */
    public static final int ALL_TYPES[] = {0, 1, 2, 3, 4, 5};
    // Possible GridBlock types
    public static final int TYPE_ONE_LEFT_TWO_RIGHT = 0;
    public static final int TYPE_TWO_LEFT_ONE_RIGHT = 1;
    public static final int TYPE_ONE_TOP_TWO_BOTTOM = 2;
    public static final int TYPE_TWO_TOP_ONE_BOTTOM = 3;
    public static final int TYPE_TWO_VERTICAL = 4;
    public static final int TYPE_TWO_HORIZONTAL = 5;

    private int _type;

    private ContentGridBlockItem _leftTopItem;
    private ContentGridBlockItem _rightTopItem;
    private ContentGridBlockItem _rightBottomItem;
    private ContentGridBlockItem _leftBottomItem;

    // Content size flags
    public static final int CONTENT_SIZE_ONE_BY_ONE = 1;
    /**
     * The flags are distinct bits (1, 16, 256), so a size set can be combined with bitwise OR,
     * e.g. 1 | 256 = 257 for one-by-one plus one-by-two.
     */
    public static final int CONTENT_SIZE_TWO_BY_ONE = 16;
    public static final int CONTENT_SIZE_ONE_BY_TWO = 256;

    // Array for adjacent grid block type
    private static final int[][] ADJACENCIES =
            {
                    // Adjacent block types for TYPE_ONE_LEFT_TWO_RIGHT
                    {
                            TYPE_TWO_LEFT_ONE_RIGHT,
                            TYPE_ONE_TOP_TWO_BOTTOM,
                            TYPE_TWO_TOP_ONE_BOTTOM,
                            TYPE_TWO_HORIZONTAL,
                    },
                    // Adjacent block types for TYPE_TWO_LEFT_ONE_RIGHT
                    {
                            TYPE_ONE_LEFT_TWO_RIGHT,
                            TYPE_ONE_TOP_TWO_BOTTOM,
                            TYPE_TWO_TOP_ONE_BOTTOM,
                            TYPE_TWO_HORIZONTAL,
                    },
                    // Adjacent block types for TYPE_ONE_TOP_TWO_BOTTOM
                    {
                            TYPE_ONE_LEFT_TWO_RIGHT,
                            TYPE_TWO_LEFT_ONE_RIGHT,
                            TYPE_TWO_HORIZONTAL,
                    },
                    // Adjacent block types for TYPE_TWO_TOP_ONE_BOTTOM
                    {
                            TYPE_ONE_LEFT_TWO_RIGHT,
                            TYPE_TWO_LEFT_ONE_RIGHT,
                            TYPE_TWO_VERTICAL,
                    },
                    // Adjacent block types for TYPE_TWO_VERTICAL
                    {
                            TYPE_ONE_TOP_TWO_BOTTOM,
                            TYPE_TWO_HORIZONTAL,
                    },
                    // Adjacent block types for TYPE_TWO_HORIZONTAL
                    {
                            TYPE_ONE_LEFT_TWO_RIGHT,
                            TYPE_TWO_LEFT_ONE_RIGHT,
                            TYPE_TWO_TOP_ONE_BOTTOM,
                            TYPE_TWO_VERTICAL,
                    },
            };

    /**
     * The type is not checked here; a value outside 0 to 5 makes getNumExpectedItems throw and
     * getPossibleAdjacentTypes throw ArrayIndexOutOfBoundsException.
     */
    public ContentGridBlock(int type) {
        _type = type;
    }

    public int getType() {
        return _type;
    }

    public ContentGridBlockItem getLeftTopItem() {
        return _leftTopItem;
    }

    public ContentGridBlockItem getRightTopItem() {
        return _rightTopItem;
    }

    public ContentGridBlockItem getRightBottomItem() {
        return _rightBottomItem;
    }

    public ContentGridBlockItem getLeftBottomItem() {
        return _leftBottomItem;
    }

    /**
     * Each type fills a fixed set of slots and leaves the rest null; for example
     * TYPE_ONE_LEFT_TWO_RIGHT puts the items in left-bottom, right-top and right-bottom, leaving
     * left-top null. Two-item types ignore thirdItem, and an unknown type assigns nothing.
     */
    public void setItems(ContentGridBlockItem firstItem
            , ContentGridBlockItem secondItem
            , ContentGridBlockItem thirdItem) {

        switch (_type) {
            case TYPE_ONE_LEFT_TWO_RIGHT: {
                _leftBottomItem = firstItem;
                _rightTopItem = secondItem;
                _rightBottomItem = thirdItem;
                break;
            }
            case TYPE_TWO_LEFT_ONE_RIGHT: {
                _leftTopItem = firstItem;
                _rightTopItem = secondItem;
                _leftBottomItem = thirdItem;
                break;
            }
            case TYPE_ONE_TOP_TWO_BOTTOM: {
                _leftTopItem = firstItem;
                _rightBottomItem = secondItem;
                _leftBottomItem = thirdItem;
                break;
            }
            case TYPE_TWO_TOP_ONE_BOTTOM: {
                _leftTopItem = firstItem;
                _rightTopItem = secondItem;
                _rightBottomItem = thirdItem;
                break;
            }
            // The two-item layouts use diagonal slots: left-bottom and right-top here, left-top
            // and right-bottom for TYPE_TWO_HORIZONTAL.
            case TYPE_TWO_VERTICAL: {
                _leftBottomItem = firstItem;
                _rightTopItem = secondItem;
                break;
            }
            case TYPE_TWO_HORIZONTAL: {
                _leftTopItem = firstItem;
                _rightBottomItem = secondItem;
                break;
            }
        }
    }

    /**
     * Only compares types, so any differing pair is allowed; it does not consult ADJACENCIES.
     */
    public boolean canBeAbove(ContentGridBlock lowerBlock) {
        return (lowerBlock.getType() != _type);
    }

    /**
     * Returns the number of items that constitute this block type.
     *
     * @return number of items
     * @throws Exception if the block type is unknown
     */
    public int getNumExpectedItems() throws Exception {
        // Three-item layouts return 3 and the two-item layouts return 2, matching how many
        // setItems arguments each uses.
        int numItems = 0;
        switch (_type) {
            case TYPE_ONE_LEFT_TWO_RIGHT:
            case TYPE_TWO_LEFT_ONE_RIGHT:
            case TYPE_ONE_TOP_TWO_BOTTOM:
            case TYPE_TWO_TOP_ONE_BOTTOM: {
                numItems = 3;
                break;
            }
            case TYPE_TWO_VERTICAL: {
                numItems = 2;
                break;
            }
            case TYPE_TWO_HORIZONTAL: {
                numItems = 2;
                break;
            }
            default: {
                throw new Exception("Unknown GridBlock Type");
            }
        }
        return numItems;
    }

    /**
     * Returns an array of allowed block types which can be adjacent to this type.
     *
     * @return adjacent block types
     */
    public int[] getPossibleAdjacentTypes() {
        // Returns the table row itself, so a caller that writes to the array changes the
        // adjacencies for every block; e.g. TYPE_TWO_VERTICAL (4) gives {2, 5}.
        return ADJACENCIES[_type];
    }
}
