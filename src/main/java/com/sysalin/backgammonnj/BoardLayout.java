package com.sysalin.backgammonnj;

/**
 * Size- and position-derived layout values for the screen size tier
 * chosen from the supplied surface dimensions.
 */
public final class BoardLayout
{
    // Not assigned here
    public int reserved;
    public int reservedSecond;
    public int reservedThird;

    /** True while the left-handed mirror transform is active. */
    public boolean mirrored;

    // Screen size tiers
    public int sizeTier; // 1=small(480x320), 2=medium(800x480), 3=large(1280x752)

    // Screen dimensions
    public int screenWidth;
    public int screenHeight;

    // Horizontal shift applied to mirrored elements
    public int mirrorOffset;

    public int marginX;
    public int boardWidth;
    public int boardBaseY;
    public int rowHeight;
    public int cellWidth;
    public int cellHeight;
    public int topRowY;
    public int boardHeight;
    public int topRowEnd;
    public int boardEnd;
    public int padLeft;
    public int padTop;

    public int checkerWidth;
    public int checkerHeight;
    public int checkerSpacing;
    public int cubeWidth;
    public int cubeHeight;
    public int diceWidth;
    public int diceHeight;
    public int meterWidth;
    public int meterHeight;
    public int dieSlotWidth;
    public int arrowWidth;
    public int arrowHeight;
    public int bearoffWidth;
    public int bearoffHeight;
    public int buttonWidth;
    public int buttonHeight;
    public int panelWidth;
    public int panelMargin;
    public int smallMargin;
    public int popupWidth;
    public int textGap;
    public int textInset;

    public int bottomY;
    public int centerX;
    public int leftX;
    public int cubeX;
    public int originY;
    public int diceY;
    public int meterX;
    public int pointX;
    public int pointY;
    public int pointStartX;
    public int pointStartY;
    public int arrowOffset;
    public int barEnd;
    public int barX;
    public int barHalfHeight;
    public int barY;
    public int trayX;
    public int trayHeight;
    public int trayLeft;
    public int trayTop;

    public int pointWidthA;
    public int pointHeightA;
    public int pointWidthB;
    public int pointInset;
    public int pointOffsetX;
    public int pointInnerHeight;

    public int stackWidth;
    public int stackOffset;
    public int stackHeight;
    public int stackGap;

    public int quarterWidth;
    public int slotStartX;
    public int slotEndX;
    public int slotTopY;
    public int slotBottomY;
    public int slotFirstY;
    public int slotCount;
    public int slotMidX;
    public int slotRemainder;
    public int slotIndex;

    public int labelHeight;
    public int labelHeightLarge;
    public int labelSpacing;
    public int labelMargin;
    public int labelOffset;

    public int barCenterX;
    public int homeTop;
    public int homeBottom;
    public int homeHeight;
    public int labelHeightSmall;

    public int textSize;
    public int textX;
    public int homeStartY;
    public int homeEndY;
    public int homeOffsetY;

    public int dieSize;
    public int dieHeight;
    public int dieStartX;
    public int dieCenterX;
    public int dieCenterY;
    public int dieTopY;
    public int cubeHoldY;
    public int cubeHoldX;
    public int pipOffsetA;
    public int pipOffsetB;

    public int iconWidth;
    public int iconHeight;
    public int iconX;
    public int iconY;

    public int meterSliceA;
    public int meterSliceB;
    public int meterSliceC;
    public int meterStartX;
    public int meterPadA;
    public int meterPadB;
    public int meterPadC;
    public int meterCenterX;

    public int buttonPadA;
    public int buttonPadB;
    public int buttonPadC;
    public int buttonPadD;
    public int buttonGroupWidth;
    public int buttonGapA;
    public int buttonGroupHeight;
    public int buttonPadE;
    public int buttonGapB;
    public int buttonPadF;
    public int buttonPadG;
    public int meterCenterOffset;
    public int popupTotalWidth;
    public int popupTotalHeight;
    public int popupX;
    public int popupY;
    public int popupInsetA;
    public int popupInnerWidth;
    public int popupInsetB;
    public int popupInnerWidthB;
    public int popupRowOffset;
    public int popupRowStart;
    public int popupRowA;
    public int popupRowB;
    public int popupRowC;
    public int popupRowD;
    public int popupRowE;
    public int popupBottomY;
    public int popupTextY;

    // Drawable resource IDs for the chosen tier
    public int arrowImage;
    public int arrowButtonImage;
    public int bearoffImage;
    public int bearoffGlowImage;
    public int bigButtonImage;
    public int boardWoodImage;
    public int boardWoodRightImage;
    public int buttonGlowImage;
    public int checkerImage;
    public int cubeGlowImage;
    public int diceImage;
    public int doublingCubeImage;
    public int meterImage;
    public int pieceGlowImage;
    public int pointGlowImage;
    public int popupBackgroundImage;
    public int smallButtonImage;
    public int splashImage;

    /**
     * Picks the largest tier whose nominal size fits inside both width and height, then derives
     * every field from that tier's constants; width and height are not used after the choice. A
     * 1280x720 surface gets tier 2 because its height is below 752, and anything below 800x480 in
     * either dimension, even below 480x320, gets tier 1.
     */
    public BoardLayout(int width, int height)
    {
        int topBarX;
        int topBarY;
        int topBarWidth;
        int topBarHeight;
        int leftHalfX;
        int halfY;
        int halfWidth;
        int halfHeight;
        int rightHalfX;
        int middleBarX;
        int middleBarWidth;
        int panelPadding;
        if (width >= 1280 && height >= 752)
        {
            sizeTier = 3;
            // screenWidth and screenHeight hold the tier's nominal size, not the surface size, so
            // anything centred on them, such as the popup, is centred in the nominal area.
            screenWidth = 1280;
            screenHeight = 752;
            topBarX = 11;
            topBarY = 11;
            topBarWidth = 1258;
            topBarHeight = 60;
            leftHalfX = 125;
            halfY = 95;
            halfWidth = 508;
            halfHeight = 635;
            rightHalfX = 748;
            middleBarX = 645;
            middleBarWidth = 91;
            panelPadding = 10;
        }
        else if (width >= 800 && height >= 480)
        {
            sizeTier = 2;
            screenWidth = 800;
            screenHeight = 480;
            topBarX = 7;
            topBarY = 7;
            topBarWidth = 786;
            topBarHeight = 38;
            leftHalfX = 76;
            halfY = 60;
            halfWidth = 319;
            halfHeight = 405;
            rightHalfX = 465;
            middleBarX = 403;
            middleBarWidth = 54;
            panelPadding = 7;
        }
        else
        {
            sizeTier = 1;
            screenWidth = 480;
            screenHeight = 320;
            topBarX = 5;
            topBarY = 5;
            topBarWidth = 470;
            topBarHeight = 25;
            leftHalfX = 46;
            halfY = 40;
            halfWidth = 192;
            halfHeight = 270;
            rightHalfX = 279;
            middleBarX = 242;
            middleBarWidth = 32;
            panelPadding = 4;
        }
        // Distance between the bar's left edge and its mirrored position
        mirrorOffset = middleBarX - (screenWidth - (middleBarX + middleBarWidth));
        if (sizeTier == 3)
        {
            marginX = 12;
            boardWidth = 512;
            boardBaseY = 85;
            rowHeight = 58;
            cellWidth = 12;
            cellHeight = 14;
        }
        else if (sizeTier == 2)
        {
            marginX = 8;
            boardWidth = 325;
            boardBaseY = 53;
            rowHeight = 36;
            cellWidth = 7;
            cellHeight = 9;
        }
        else
        {
            marginX = 5;
            boardWidth = 217;
            boardBaseY = 36;
            rowHeight = 23;
            cellWidth = 5;
            cellHeight = 6;
        }
        topRowY = rowHeight;
        // Tier 3: 14 * 14 + 12 = 208. With padding on both sides, boardEnd = 208 + 2 * 10 = 228
        // and topRowEnd = 58 + 20 = 78.
        boardHeight = cellHeight * 14 + cellWidth;
        topRowEnd = topRowY + panelPadding * 2;
        boardEnd = boardHeight + panelPadding * 2;
        padLeft = panelPadding;
        padTop = panelPadding;

        int checkerRadius;
        int rightShift;
        int cubeRadius;
        int trayInset;
        if (sizeTier == 3)
        {
            checkerWidth = 129;
            checkerHeight = 56;
            checkerRadius = 5;
            rightShift = 12;
            checkerSpacing = 30;
            cubeWidth = 149;
            cubeHeight = 74;
            cubeRadius = 5;
            diceWidth = 45;
            diceHeight = 33;
            meterWidth = 102;
            meterHeight = 71;
            dieSlotWidth = 84;
            arrowWidth = 133;
            arrowHeight = 38;
            bearoffWidth = 588;
            bearoffHeight = 76;
            buttonWidth = 57;
            buttonHeight = 28;
            trayInset = 2;
            panelWidth = 689;
            panelMargin = 27;
            smallMargin = 23;
            popupWidth = 715;
            textGap = 33;
            textInset = 26;
        }
        else if (sizeTier == 2)
        {
            checkerWidth = 81;
            checkerHeight = 34;
            checkerRadius = 3;
            rightShift = 9;
            checkerSpacing = 21;
            cubeWidth = 126;
            cubeHeight = 56;
            cubeRadius = 5;
            diceWidth = 36;
            diceHeight = 26;
            meterWidth = 63;
            meterHeight = 45;
            dieSlotWidth = 47;
            arrowWidth = 87;
            arrowHeight = 24;
            bearoffWidth = 362;
            bearoffHeight = 51;
            buttonWidth = 38;
            buttonHeight = 17;
            trayInset = 1;
            panelWidth = 436;
            panelMargin = 18;
            smallMargin = 16;
            popupWidth = 454;
            textGap = 22;
            textInset = 17;
        }
        else
        {
            checkerWidth = 53;
            checkerHeight = 23;
            checkerRadius = 1;
            rightShift = 5;
            checkerSpacing = 15;
            cubeWidth = 73;
            cubeHeight = 39;
            cubeRadius = 4;
            diceWidth = 22;
            diceHeight = 17;
            meterWidth = 44;
            meterHeight = 30;
            dieSlotWidth = 32;
            arrowWidth = 48;
            arrowHeight = 15;
            bearoffWidth = 216;
            bearoffHeight = 30;
            buttonWidth = 24;
            buttonHeight = 12;
            trayInset = 0;
            panelWidth = 289;
            panelMargin = 15;
            smallMargin = 12;
            popupWidth = 302;
            textGap = 15;
            textInset = 14;
        }
        // Tier 3: 1258 + 11 - 129 + 5 - 12 = 1133.
        bottomY = topBarWidth + topBarX - checkerWidth + checkerRadius - rightShift;
        if (sizeTier > 1)
        {
            // Tier 3: (508 * 7 - 129 * 6) / 12 + 748 = 2782 / 12 + 748 = 231 + 748 = 979, with
            // integer division dropping the fraction. Tier 1 uses a fixed 67-pixel distance
            // instead.
            centerX = (halfWidth * 7 - checkerWidth * 6) / 12 + rightHalfX;
        }
        else
        {
            centerX = bottomY - 67;
        }
        // leftX is bottomY reflected about centerX: tier 3 gives 979 - (1133 - 979) = 825.
        leftX = centerX - (bottomY - centerX);
        // Centred horizontally in the right board half: tier 3 gives (508 - 149) / 2 + 748 = 927.
        cubeX = (halfWidth - cubeWidth) / 2 + rightHalfX;
        originY = 0;
        diceY = (topBarHeight - checkerHeight) / 2 + topBarY;
        // Must come after diceY, which needs the unmodified height. From here on checkerHeight
        // holds a bottom edge, not a height: tier 3 gives diceY = (60 - 56) / 2 + 11 = 13 and
        // checkerHeight = 69.
        checkerHeight += diceY;
        meterX = (halfHeight - cubeHeight) / 2 + halfY;
        pointX = topBarY;
        pointY = topBarHeight;
        pointStartX = topBarY;
        pointStartY = topBarHeight;
        arrowOffset = arrowHeight;
        // Tier 3: 588 + 76 - 2 = 662. Tier 1 adds the 2 back below, giving 216 + 30 = 246.
        barEnd = bearoffWidth + bearoffHeight - 2;
        barX = pointStartX;
        barHalfHeight = pointStartY / 2;
        barY = barX + barHalfHeight;
        trayX = middleBarX + trayInset;
        // Inset by trayInset on both sides of the middle bar: tier 3 gives x 647 and width 91 - 4
        // = 87. Tier 1 has no inset.
        trayHeight = middleBarWidth - trayInset * 2;
        trayLeft = trayX;
        trayTop = trayHeight;
        if (sizeTier == 1)
        {
            barEnd += 2;
        }

        if (sizeTier == 3)
        {
            pointWidthA = 231;
            pointHeightA = 326;
            pointWidthB = 36;
            pointInset = 4;
        }
        else if (sizeTier == 2)
        {
            pointWidthA = 141;
            pointHeightA = 208;
            pointWidthB = 26;
            pointInset = 3;
        }
        else
        {
            pointWidthA = 85;
            pointHeightA = 122;
            pointWidthB = 17;
            pointInset = 2;
        }
        pointOffsetX = (topBarHeight - pointWidthB) / 2 + topBarY;
        pointInnerHeight = pointHeightA - pointInset * 2;

        if (sizeTier == 3)
        {
            stackWidth = 58;
            stackOffset = 36;
            stackHeight = 275;
            stackGap = 8;
        }
        else if (sizeTier == 2)
        {
            stackWidth = 36;
            stackOffset = 24;
            stackHeight = 177;
            stackGap = 6;
        }
        else
        {
            stackWidth = 23;
            stackOffset = 15;
            stackHeight = 119;
            stackGap = 4;
        }

        // 1/6 of a board half; the leftover pixels are split on both sides
        quarterWidth = halfWidth / 6;
        // Tier 3: 508 / 6 = 84 with 4 left over, so slotStartX = (4 + 1) / 2 + 125 = 127. Rounding
        // up gives an odd leftover's extra pixel to the start offset: tier 2 has 1 left over and
        // shifts by 1, and tier 1 has none.
        int widthRemainder = halfWidth - quarterWidth * 6;
        slotStartX = (widthRemainder + 1) / 2 + leftHalfX;
        slotEndX = (widthRemainder + 1) / 2 + rightHalfX;
        slotTopY = halfY - stackGap;
        // Columns reach past the half's top and bottom edges by stackGap: tier 3 gives slotTopY =
        // 87 and slotBottomY = 95 + 635 + 8 - 275 = 463.
        slotBottomY = halfY + halfHeight + stackGap - stackHeight;
        slotFirstY = slotTopY;
        // Tier 3: 84 * 84 + 1 = 7057.
        slotCount = quarterWidth * quarterWidth + 1;
        // Tier 3: (127 + 504 + 750 - 84) / 2 = 648.
        slotMidX = (slotStartX + quarterWidth * 6 + slotEndX - quarterWidth) / 2;
        // 1 when the leftover width is odd, 0 otherwise.
        slotRemainder = widthRemainder & 1;
        slotIndex = 0;

        if (sizeTier == 3)
        {
            labelHeight = 53;
            labelHeightLarge = 70;
            labelSpacing = 60;
            labelMargin = 15;
            labelOffset = 40;
        }
        else if (sizeTier == 2)
        {
            labelHeight = 40;
            labelHeightLarge = 49;
            labelSpacing = 30;
            labelMargin = 5;
            labelOffset = 20;
        }
        else
        {
            labelHeight = 25;
            labelHeightLarge = 30;
            labelSpacing = 30;
            labelMargin = 5;
            labelOffset = 20;
        }
        barCenterX = rightHalfX;
        homeTop = slotTopY + stackHeight;
        homeBottom = halfWidth;
        // Gap between the top stack's bottom and the bottom stack's top: tier 3 gives 463 - (87 +
        // 275) = 101.
        homeHeight = slotBottomY - homeTop;
        labelHeightSmall = labelHeight;

        if (sizeTier == 3)
        {
            textSize = 45;
        }
        else if (sizeTier == 2)
        {
            textSize = 30;
        }
        else
        {
            textSize = 22;
        }
        textX = leftHalfX;
        homeStartY = homeTop;
        homeEndY = halfWidth;
        homeOffsetY = homeHeight;

        int cubeHoldPad;
        int pipPad;
        if (sizeTier == 3)
        {
            dieSize = 73;
            cubeHoldPad = 15;
            pipPad = 39;
        }
        else if (sizeTier == 2)
        {
            dieSize = 56;
            cubeHoldPad = 8;
            pipPad = 13;
        }
        else
        {
            dieSize = 41;
            cubeHoldPad = 9;
            pipPad = 9;
        }
        // Tier 3: (73 - 53) / 2 = 10.
        int dieInset = (dieSize - labelHeight) / 2;
        dieHeight = dieSize;
        dieStartX = marginX + (topRowEnd - dieSize) / 2;
        // When the leftover is odd the die moves one pixel right, so the extra pixel lands on the
        // left: tier 3 has 78 - 73 = 5 left over and gets 12 + 2 + 1 = 15.
        if (((topRowEnd - dieSize) & 1) == 1)
        {
            dieStartX++;
        }
        // The +1 rounds the half up: tier 3 gives (508 - 73 + 1) / 2 + 125 = 343, and dieCenterY =
        // (635 - 73) / 2 + 95 = 376.
        dieCenterX = (halfWidth - dieSize + 1) / 2 + leftHalfX;
        dieCenterY = (halfHeight - dieSize) / 2 + halfY;
        dieTopY = dieCenterY;
        // Tier 3: cubeHoldY = 85 + 228 + 15 - 10 = 318 and cubeHoldX = 512 - 73 + 10 - 15 = 434.
        cubeHoldY = boardBaseY + boardEnd + cubeHoldPad - dieInset;
        cubeHoldX = boardWidth - dieHeight + dieInset - cubeHoldPad;
        // Tier 3: pipOffsetA = 343 - 149 + 5 + 10 - 39 = 170 and pipOffsetB = 39 + 416 - 5 - 10 =
        // 440.
        pipOffsetA = dieCenterX - cubeWidth + cubeRadius + dieInset - pipPad;
        pipOffsetB = pipPad + (dieCenterX + dieSize) - cubeRadius - dieInset;

        if (sizeTier == 3)
        {
            iconWidth = 27;
            iconHeight = 18;
        }
        else if (sizeTier == 2)
        {
            iconWidth = 21;
            iconHeight = 12;
        }
        else
        {
            iconWidth = 13;
            iconHeight = 8;
        }
        // Centred in the middle bar and the board half's height
        iconX = (middleBarWidth - iconWidth) / 2 + middleBarX;
        iconY = (halfHeight - iconHeight) / 2 + halfY;

        int meterGap;
        int meterPad;
        if (sizeTier == 3)
        {
            meterSliceA = 126;
            meterSliceB = 306;
            meterGap = 22;
            meterSliceC = 93;
            meterPad = 21;
        }
        else if (sizeTier == 2)
        {
            meterSliceA = 82;
            meterSliceB = 198;
            meterGap = 15;
            meterSliceC = 66;
            meterPad = 14;
        }
        else
        {
            meterSliceA = 51;
            meterSliceB = 135;
            meterGap = 10;
            meterSliceC = 47;
            meterPad = 9;
        }
        // Negative in every tier because the slice is wider than a column. Java division truncates
        // toward zero, so tier 3 gives (84 - 126 - 1) / 2 = -21, not -22.
        meterStartX = (quarterWidth - meterSliceA - 1) / 2;
        // Also negative in every tier: tier 3 gives 8 - 22 = -14.
        meterPadA = stackGap - meterGap;
        meterPadB = meterPad - checkerRadius;
        meterPadC = meterPad - cubeRadius;
        meterCenterX = (dieSize - meterSliceC) / 2;

        if (sizeTier == 3)
        {
            buttonPadA       = 45;
            buttonPadB       = 33;
            buttonPadC       = 36;
            buttonPadD       = 27;
            buttonGroupWidth = 90;
            buttonGapA       = 23;
            buttonGroupHeight = 90;
            buttonPadE       = 39;
            buttonGapB       = 27;
            buttonPadF       = 30;
            buttonPadG       = 5;
        }
        else if (sizeTier == 2)
        {
            buttonPadA       = 30;
            buttonPadB       = 22;
            buttonPadC       = 24;
            buttonPadD       = 18;
            buttonGroupWidth = 60;
            buttonGapA       = 15;
            buttonGroupHeight = 60;
            buttonPadE       = 26;
            buttonGapB       = 18;
            buttonPadF       = 20;
            buttonPadG       = 3;
        }
        else
        {
            buttonPadA       = 20;
            buttonPadB       = 16;
            buttonPadC       = 20;
            buttonPadD       = 16;
            buttonGroupWidth = 39;
            buttonGapA       = 8;
            buttonGroupHeight = 50;
            buttonPadE       = 20;
            buttonGapB       = 15;
            buttonPadF       = 17;
            buttonPadG       = 0;
        }

        // Tier 3: (53 - 93) / 2 = -20. meterCenterX above is (73 - 93) / 2 = -10.
        meterCenterOffset = (labelHeight - meterSliceC) / 2;
        // Width of the popup's button row
        int popupContentWidth = labelHeight + buttonGroupWidth * 5;
        // Tier 3: the content is 53 + 90 * 5 = 503 and the total is 27 * 4 + 503 = 611. Tier 1's
        // extra 20 widens only the margins, giving 300 around 220 of content.
        popupTotalWidth = buttonGapB * 4 + popupContentWidth;
        if (sizeTier == 1) popupTotalWidth += 20;
        // Tier 3: 54 + 45 + 23 + (30 + 36 + 23 + 53) * 2 + 5 + 30 + 23 + 90 = 554, so popupX =
        // (1280 - 611) / 2 = 334 and popupY = 99.
        popupTotalHeight  = buttonGapB * 2 + buttonPadA + buttonGapA + (buttonPadF + buttonPadC + buttonGapA + labelHeightSmall) * 2 + buttonPadG + buttonPadF + buttonGapA + buttonGroupHeight;
        popupX            = (screenWidth - popupTotalWidth) / 2;
        popupY            = (screenHeight - popupTotalHeight) / 2;
        popupInsetA       = buttonGapB;
        popupInnerWidth   = popupTotalWidth - popupInsetA * 2;
        popupInsetB       = buttonGapB;
        popupInnerWidthB  = popupTotalWidth - popupInsetB * 2;
        // Centres the button row: tier 3 gives (611 - 503) / 2 = 54 and tier 1 gives 40.
        popupRowOffset    = (popupTotalWidth - popupContentWidth) / 2;
        popupRowStart     = popupRowOffset;
        // Each row builds on the one before it, so changing any pad shifts every later row. Tier 3
        // gives rows at 50, 125, 184, 272 and 331.
        popupRowA = buttonGapB + buttonGapA;
        popupRowB = popupRowA + buttonPadA + buttonPadF;
        popupRowC = popupRowB + buttonPadC + buttonGapA;
        popupRowD = popupRowC + labelHeightSmall + buttonPadF + buttonPadG;
        popupRowE = popupRowD + buttonPadC + buttonGapA;
        // Tier 3: 554 - 27 - 90 + 3 = 440, and popupTextY = 611 - 27 - 54 = 530.
        popupBottomY      = popupTotalHeight - buttonGapB - buttonGroupHeight + 3;
        popupTextY        = popupTotalWidth - buttonGapB - popupRowStart;

        // Every drawable comes from the same tier as the pixel sizes above.
        if (sizeTier == 3)
        {
            arrowImage        = R.drawable.l_arrow;
            arrowButtonImage  = R.drawable.l_arrow_button;
            bearoffImage      = R.drawable.l_bearoff;
            bearoffGlowImage  = R.drawable.l_bearoff_glow;
            bigButtonImage    = R.drawable.l_big_button;
            boardWoodImage    = R.drawable.l_board_wood;
            boardWoodRightImage = R.drawable.l_board_wood_r;
            buttonGlowImage   = R.drawable.l_button_glow;
            checkerImage      = R.drawable.l_checker;
            cubeGlowImage     = R.drawable.l_cube_glow;
            diceImage         = R.drawable.l_dice;
            doublingCubeImage = R.drawable.l_doubling_cube;
            meterImage        = R.drawable.l_meter;
            pieceGlowImage    = R.drawable.l_piece_glow;
            pointGlowImage    = R.drawable.l_point_glow;
            popupBackgroundImage = R.drawable.l_popup_background;
            smallButtonImage  = R.drawable.l_small_button;
            splashImage       = R.drawable.l_splash;
        }
        else if (sizeTier == 2)
        {
            arrowImage        = R.drawable.m_arrow;
            arrowButtonImage  = R.drawable.m_arrow_button;
            bearoffImage      = R.drawable.m_bearoff;
            bearoffGlowImage  = R.drawable.m_bearoff_glow;
            bigButtonImage    = R.drawable.m_big_button;
            boardWoodImage    = R.drawable.m_board_wood;
            boardWoodRightImage = R.drawable.m_board_wood_r;
            buttonGlowImage   = R.drawable.m_button_glow;
            checkerImage      = R.drawable.m_checker;
            cubeGlowImage     = R.drawable.m_cube_glow;
            diceImage         = R.drawable.m_dice;
            doublingCubeImage = R.drawable.m_doubling_cube;
            meterImage        = R.drawable.m_meter;
            pieceGlowImage    = R.drawable.m_piece_glow;
            pointGlowImage    = R.drawable.m_point_glow;
            popupBackgroundImage = R.drawable.m_popup_background;
            smallButtonImage  = R.drawable.m_small_button;
            splashImage       = R.drawable.m_splash;
        }
        else
        {
            arrowImage        = R.drawable.s_arrow;
            arrowButtonImage  = R.drawable.s_arrow_button;
            bearoffImage      = R.drawable.s_bearoff;
            bearoffGlowImage  = R.drawable.s_bearoff_glow;
            bigButtonImage    = R.drawable.s_big_button;
            boardWoodImage    = R.drawable.s_board_wood;
            boardWoodRightImage = R.drawable.s_board_wood_r;
            buttonGlowImage   = R.drawable.s_button_glow;
            checkerImage      = R.drawable.s_checker;
            cubeGlowImage     = R.drawable.s_cube_glow;
            diceImage         = R.drawable.s_dice;
            doublingCubeImage = R.drawable.s_doubling_cube;
            meterImage        = R.drawable.s_meter;
            pieceGlowImage    = R.drawable.s_piece_glow;
            pointGlowImage    = R.drawable.s_point_glow;
            popupBackgroundImage = R.drawable.s_popup_background;
            smallButtonImage  = R.drawable.s_small_button;
            splashImage       = R.drawable.s_splash;
        }
    }
}
