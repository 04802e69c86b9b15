/*
 * Turns a surface width and height into one of three fixed layout tiers and fills public fields
 * with that tier's pixel geometry, text sizes and drawable resource IDs. All the work happens in
 * the constructor, which runs in sections: top bar and board halves, trays, buttons, split bar,
 * points, dice, status, cube, icon, glows, popup and images. Each section mixes per-tier constants
 * with values computed by earlier sections, so their order matters. Results are in tier reference
 * pixels, not in the supplied size. The views shown here read the object through
 * BgMain.activeInstance.boardLayout and use mirrored and mirrorOffset to shift elements left.
 */
package com.sysalin.backgammonnj;

/**
 * Size- and position-derived layout values for the screen size tier
 * chosen from the supplied surface dimensions.
 */
public final class BoardLayout
{
    // Not assigned here
    public int pieceGlowWidth;
    /**
     * Like pieceGlowWidth, this field and reservedThird are never assigned by the constructor, so
     * they keep Java's default of 0.
     */
    public int reservedSecond;
    public int reservedThird;

    /** True while the left-handed mirror transform is active. */
    public boolean mirrored;

    // Screen size tiers
    public int sizeTier; // 1=small(480x320), 2=medium(800x480), 3=large(1280x752)

    // Screen dimensions
    public int screenWidth;
    /**
     * Like screenWidth, this holds the tier's reference size, not the height passed in: a
     * 1920x1080 surface passes both tier-3 checks and gets 1280x752, and the popup centring below
     * uses these values.
     */
    public int screenHeight;

    // Horizontal shift applied to mirrored elements
    public int mirrorOffset;

    /**
     * The tray X, both tray Y values and the checker sizes come from per-tier tables; the
     * diameter, stack height and view size are derived from them and the panel padding.
     */
    public int trayX;
    public int lowerTrayY;
    public int upperTrayY;
    public int trayCheckerWidth;
    public int trayCheckerHeight;
    public int trayCheckerStep;
    public int trayCheckerDiameter;
    public int trayStackHeight;
    public int trayViewWidth;
    public int trayViewHeight;
    public int padLeft;
    public int padTop;

    /**
     * These sizes and text sizes are taken straight from the tier tables, except
     * smallButtonHeight, which the constructor later turns into a bottom edge.
     */
    public int smallButtonWidth;
    public int smallButtonHeight;
    public int checkerSpacing;
    public int bigButtonWidth;
    public int bigButtonHeight;
    public int diceWidth;
    public int diceHeight;
    public int arrowButtonWidth;
    public int arrowButtonHeight;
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
    public int bigButtonTextSize;
    public int smallButtonTextSize;

    /**
     * These positions are derived from the top bar, the board halves and the sizes above.
     */
    public int smallButtonX;
    public int centerX;
    public int leftX;
    public int cubeX;
    public int smallButtonY;
    public int smallButtonImageY;
    public int bigButtonY;
    public int pointX;
    public int pointY;
    public int pointStartX;
    public int pointStartY;
    public int arrowOffset;
    public int barEnd;
    public int upperPipLabelY;
    public int pipLabelHeight;
    public int lowerPipLabelY;
    public int pipLabelX;
    public int pipLabelWidth;
    public int trayLeft;
    public int trayTop;

    public int splitBarX;
    public int splitBarWidth;
    public int splitBarHeight;
    public int splitBarInset;
    public int splitBarY;
    public int splitBarInnerWidth;

    public int checkerSize;
    public int barOffsetY;
    public int pointHeight;
    public int pointMargin;

    /**
     * Column geometry: the width of one column, the start X in each half, and the top Y values of
     * the upper and lower rows.
     */
    public int pointWidth;
    public int homeBoardX;
    public int outerBoardX;
    public int topY;
    public int bottomY;
    public int slotFirstY;
    /**
     * This is pointWidth squared plus one: 84 * 84 + 1 = 7057 on tier 3 and 53 * 53 + 1 = 2810 on
     * tier 2.
     */
    public int maxHitDistanceSq;
    public int barX;
    /**
     * This is the low bit of the half-width remainder: 0 on tiers 1 and 3, and 1 on tier 2, since
     * 319 - 53 * 6 = 1.
     */
    public int slotRemainder;
    /**
     * The constructor always sets this to 0.
     */
    public int mirroredBarOffset;

    public int faceWidth;
    public int dieSpacing;
    public int oneTapDiceInsetX;
    public int oneTapDiceMarginY;
    public int diceTapMarginY;

    public int diceAreaX;
    public int diceAreaY;
    public int diceAreaWidth;
    public int diceAreaHeight;
    public int faceHeight;

    public int textSize;
    public int statusX;
    public int statusY;
    public int statusWidth;
    public int statusHeight;

    public int cubeViewSize;
    public int cubeViewHeight;
    public int sideCubeX;
    public int offeredCubeX;
    public int offeredCubeY;
    public int sideCubeMiddleY;
    public int sideCubeUpperY;
    public int sideCubeLowerY;
    public int acceptButtonX;
    public int declineButtonX;

    public int iconWidth;
    public int iconHeight;
    public int iconX;
    public int iconY;

    /**
     * The glow offsets below can be negative, which places the glow image up and to the left of
     * the element it surrounds.
     */
    public int pointGlowWidth;
    public int pointGlowHeight;
    public int cubeGlowSize;
    public int pointGlowOffsetX;
    public int pointGlowOffsetY;
    public int smallButtonGlowPad;
    public int bigButtonGlowPad;
    public int cubeGlowOffset;

    /**
     * Popup sizes come from the tier tables; the popupRow and popupSubmitY values are offsets from
     * the popup's own top edge, since popupY is never added to them.
     */
    public int popupTitleHeight;
    public int popupTitleTextSize;
    public int popupLabelHeight;
    public int popupLabelTextSize;
    public int popupFacePitch;
    public int popupRowGap;
    public int popupSubmitHeight;
    public int popupSubmitTextSize;
    public int popupMargin;
    public int popupLabelGap;
    public int popupSecondLabelGap;
    public int faceGlowOffset;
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
    public int popupSubmitY;
    public int popupLabelWidth;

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
     * The tier checks start with the largest tier and need both dimensions to reach its reference
     * size: 1280x700 fails tier 3 on height and gets tier 2. Any surface below 800x480 in either
     * dimension, zero or negative sizes included, gets tier 1; no input is rejected.
     */
    public BoardLayout(int width, int height)
    {
        // These locals hold the tier's top-bar and board-half rectangles plus its panel padding;
        // they only feed the fields below and are not stored.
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
            trayX = 12;
            lowerTrayY = 512;
            upperTrayY = 85;
            trayCheckerWidth = 58;
            trayCheckerHeight = 12;
            trayCheckerStep = 14;
        }
        else if (sizeTier == 2)
        {
            trayX = 8;
            lowerTrayY = 325;
            upperTrayY = 53;
            trayCheckerWidth = 36;
            trayCheckerHeight = 7;
            trayCheckerStep = 9;
        }
        else
        {
            trayX = 5;
            lowerTrayY = 217;
            upperTrayY = 36;
            trayCheckerWidth = 23;
            trayCheckerHeight = 5;
            trayCheckerStep = 6;
        }
        trayCheckerDiameter = trayCheckerWidth;
        // Tier 3: 14 * 14 + 12 = 208. With padding on both sides, trayViewHeight = 208 + 2 * 10 =
        // 228 and trayViewWidth = 58 + 20 = 78.
        trayStackHeight = trayCheckerStep * 14 + trayCheckerHeight;
        trayViewWidth = trayCheckerDiameter + panelPadding * 2;
        trayViewHeight = trayStackHeight + panelPadding * 2;
        // Both paddings equal the tier's panelPadding: 10, 7 or 4.
        padLeft = panelPadding;
        padTop = panelPadding;

        // These locals are used only inside the constructor, for the small button X, the glow
        // pads, the accept and decline positions and the pip label area.
        int smallButtonInset;
        int rightShift;
        int bigButtonInset;
        int trayInset;
        if (sizeTier == 3)
        {
            smallButtonWidth = 129;
            smallButtonHeight = 56;
            smallButtonInset = 5;
            rightShift = 12;
            checkerSpacing = 30;
            bigButtonWidth = 149;
            bigButtonHeight = 74;
            bigButtonInset = 5;
            diceWidth = 45;
            diceHeight = 33;
            arrowButtonWidth = 102;
            arrowButtonHeight = 71;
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
            bigButtonTextSize = 33;
            smallButtonTextSize = 26;
        }
        else if (sizeTier == 2)
        {
            smallButtonWidth = 81;
            smallButtonHeight = 34;
            smallButtonInset = 3;
            rightShift = 9;
            checkerSpacing = 21;
            bigButtonWidth = 126;
            bigButtonHeight = 56;
            bigButtonInset = 5;
            diceWidth = 36;
            diceHeight = 26;
            arrowButtonWidth = 63;
            arrowButtonHeight = 45;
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
            bigButtonTextSize = 22;
            smallButtonTextSize = 17;
        }
        else
        {
            smallButtonWidth = 53;
            smallButtonHeight = 23;
            smallButtonInset = 1;
            rightShift = 5;
            checkerSpacing = 15;
            bigButtonWidth = 73;
            bigButtonHeight = 39;
            bigButtonInset = 4;
            diceWidth = 22;
            diceHeight = 17;
            arrowButtonWidth = 44;
            arrowButtonHeight = 30;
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
            bigButtonTextSize = 15;
            smallButtonTextSize = 14;
        }
        // Right-aligns the small button with the top bar's right edge, then applies its inset and
        // rightShift: tier 3 gives 11 + 1258 - 129 + 5 - 12 = 1133, and tier 1 gives 5 + 470 - 53
        // + 1 - 5 = 418.
        smallButtonX = topBarWidth + topBarX - smallButtonWidth + smallButtonInset - rightShift;
        // Tiers 2 and 3 place centerX inside the right half: tier 3 gives (508 * 7 - 129 * 6) / 12
        // + 748 = 231 + 748 = 979, with the division truncating 231.8. Tier 1 instead sits 67
        // pixels left of smallButtonX, which gives 351.
        if (sizeTier > 1)
        {
            centerX = (halfWidth * 7 - smallButtonWidth * 6) / 12 + rightHalfX;
        }
        else
        {
            centerX = smallButtonX - 67;
        }
        // leftX is smallButtonX reflected about centerX: tier 3 gives 979 - (1133 - 979) = 825.
        leftX = centerX - (smallButtonX - centerX);
        // cubeX centres a big button horizontally in the right half, and bigButtonY centres one
        // vertically in a half: tier 3 gives (508 - 149) / 2 + 748 = 927 and (635 - 74) / 2 + 95 =
        // 375.
        cubeX = (halfWidth - bigButtonWidth) / 2 + rightHalfX;
        smallButtonY = 0;
        smallButtonImageY = (topBarHeight - smallButtonHeight) / 2 + topBarY;
        // Must come after smallButtonImageY, which needs the unmodified height. From here on
        // smallButtonHeight holds a bottom edge, not a height: tier 3 gives smallButtonImageY =
        // (60 - 56) / 2 + 11 = 13 and smallButtonHeight = 69.
        smallButtonHeight += smallButtonImageY;
        bigButtonY = (halfHeight - bigButtonHeight) / 2 + halfY;
        // The point fields reuse top-bar values: pointX and pointStartX take its Y, and pointY and
        // pointStartY take its height. The two pip labels then split that height in two: tier 3
        // gives upperPipLabelY = 11, pipLabelHeight = 30 and lowerPipLabelY = 41.
        pointX = topBarY;
        pointY = topBarHeight;
        pointStartX = topBarY;
        pointStartY = topBarHeight;
        arrowOffset = arrowHeight;
        // Tier 3 gives 588 + 76 - 2 = 662; the tier-1 branch below adds the 2 back, giving 216 +
        // 30 = 246.
        barEnd = bearoffWidth + bearoffHeight - 2;
        upperPipLabelY = pointStartX;
        pipLabelHeight = pointStartY / 2;
        lowerPipLabelY = upperPipLabelY + pipLabelHeight;
        // The pip label spans the middle bar minus trayInset on each side: tier 3 gives x = 647
        // and width = 91 - 4 = 87, while tier 1 has no inset. trayLeft and trayTop copy the
        // label's X and its width.
        pipLabelX = middleBarX + trayInset;
        pipLabelWidth = middleBarWidth - trayInset * 2;
        trayLeft = pipLabelX;
        trayTop = pipLabelWidth;
        if (sizeTier == 1)
        {
            barEnd += 2;
        }

        if (sizeTier == 3)
        {
            splitBarX = 231;
            splitBarWidth = 326;
            splitBarHeight = 36;
            splitBarInset = 4;
        }
        else if (sizeTier == 2)
        {
            splitBarX = 141;
            splitBarWidth = 208;
            splitBarHeight = 26;
            splitBarInset = 3;
        }
        else
        {
            splitBarX = 85;
            splitBarWidth = 122;
            splitBarHeight = 17;
            splitBarInset = 2;
        }
        // Centres the split bar vertically in the top bar: tier 3 gives (60 - 36) / 2 + 11 = 23,
        // and an inner width of 326 - 2 * 4 = 318.
        splitBarY = (topBarHeight - splitBarHeight) / 2 + topBarY;
        splitBarInnerWidth = splitBarWidth - splitBarInset * 2;

        if (sizeTier == 3)
        {
            checkerSize = 58;
            barOffsetY = 36;
            pointHeight = 275;
            pointMargin = 8;
        }
        else if (sizeTier == 2)
        {
            checkerSize = 36;
            barOffsetY = 24;
            pointHeight = 177;
            pointMargin = 6;
        }
        else
        {
            checkerSize = 23;
            barOffsetY = 15;
            pointHeight = 119;
            pointMargin = 4;
        }

        // 1/6 of a board half; the leftover pixels are split on both sides
        pointWidth = halfWidth / 6;
        // Tier 3: 508 / 6 = 84 with 4 left over, so homeBoardX = (4 + 1) / 2 + 125 = 127. Rounding
        // up gives an odd leftover's extra pixel to the start offset: tier 2 has 1 left over and
        // shifts by 1, and tier 1 has none.
        int widthRemainder = halfWidth - pointWidth * 6;
        homeBoardX = (widthRemainder + 1) / 2 + leftHalfX;
        // The right half gets the same leftover offset as the left: tier 3 gives 2 + 748 = 750.
        outerBoardX = (widthRemainder + 1) / 2 + rightHalfX;
        topY = halfY - pointMargin;
        // Columns reach past the half's top and bottom edges by pointMargin: tier 3 gives topY =
        // 87 and bottomY = 95 + 635 + 8 - 275 = 463.
        bottomY = halfY + halfHeight + pointMargin - pointHeight;
        slotFirstY = topY;
        maxHitDistanceSq = pointWidth * pointWidth + 1;
        // This is midway between the end of the left half's six columns and one column before the
        // right half's first: tier 3 gives (127 + 504 + 750 - 84) / 2 = 1297 / 2 = 648.
        barX = (homeBoardX + pointWidth * 6 + outerBoardX - pointWidth) / 2;
        slotRemainder = widthRemainder & 1;
        mirroredBarOffset = 0;

        // Tiers 1 and 2 share the same tap inset and margins; only faceWidth and dieSpacing differ
        // between them.
        if (sizeTier == 3)
        {
            faceWidth = 53;
            dieSpacing = 70;
            oneTapDiceInsetX = 60;
            oneTapDiceMarginY = 15;
            diceTapMarginY = 40;
        }
        else if (sizeTier == 2)
        {
            faceWidth = 40;
            dieSpacing = 49;
            oneTapDiceInsetX = 30;
            oneTapDiceMarginY = 5;
            diceTapMarginY = 20;
        }
        else
        {
            faceWidth = 25;
            dieSpacing = 30;
            oneTapDiceInsetX = 30;
            oneTapDiceMarginY = 5;
            diceTapMarginY = 20;
        }
        // The dice area spans the right half's width, between the lower end of the top columns and
        // bottomY; the status area below takes the same band in the left half. Tier 3 gives
        // diceAreaY = 87 + 275 = 362 and diceAreaHeight = 463 - 362 = 101; tiers 2 and 1 give
        // heights of 63 and 40.
        diceAreaX = rightHalfX;
        diceAreaY = topY + pointHeight;
        diceAreaWidth = halfWidth;
        diceAreaHeight = bottomY - diceAreaY;
        // Die faces are square.
        faceHeight = faceWidth;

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
        statusX = leftHalfX;
        statusY = diceAreaY;
        statusWidth = halfWidth;
        statusHeight = diceAreaHeight;

        // cubeHoldPad and cubeButtonGap only feed the side cube Y values and the accept and
        // decline button X values.
        int cubeHoldPad;
        int cubeButtonGap;
        if (sizeTier == 3)
        {
            cubeViewSize = 73;
            cubeHoldPad = 15;
            cubeButtonGap = 39;
        }
        else if (sizeTier == 2)
        {
            cubeViewSize = 56;
            cubeHoldPad = 8;
            cubeButtonGap = 13;
        }
        else
        {
            cubeViewSize = 41;
            cubeHoldPad = 9;
            cubeButtonGap = 9;
        }
        // This is the margin between the cube view and a face-sized square centred inside it: tier
        // 3 gives (73 - 53) / 2 = 10, the value used in the examples below.
        int faceInset = (cubeViewSize - faceWidth) / 2;
        cubeViewHeight = cubeViewSize;
        // Centres the cube in the tray view and rounds an odd leftover up: tier 3 has 78 - 73 = 5
        // spare pixels, so sideCubeX = 12 + 2 + 1 = 15.
        sideCubeX = trayX + (trayViewWidth - cubeViewSize) / 2;
        if (((trayViewWidth - cubeViewSize) & 1) == 1)
        {
            sideCubeX++;
        }
        // The +1 rounds the half up: tier 3 gives (508 - 73 + 1) / 2 + 125 = 343, and
        // offeredCubeY = (635 - 73) / 2 + 95 = 376.
        offeredCubeX = (halfWidth - cubeViewSize + 1) / 2 + leftHalfX;
        offeredCubeY = (halfHeight - cubeViewSize) / 2 + halfY;
        // The centred offered-cube Y doubles as the side cube's middle position.
        sideCubeMiddleY = offeredCubeY;
        // Tier 3: sideCubeUpperY = 85 + 228 + 15 - 10 = 318 and sideCubeLowerY = 512 - 73 + 10 -
        // 15 = 434.
        sideCubeUpperY = upperTrayY + trayViewHeight + cubeHoldPad - faceInset;
        sideCubeLowerY = lowerTrayY - cubeViewHeight + faceInset - cubeHoldPad;
        // Tier 3: acceptButtonX = 343 - 149 + 5 + 10 - 39 = 170 and declineButtonX = 39 + 416 - 5 -
        // 10 = 440.
        acceptButtonX = offeredCubeX - bigButtonWidth + bigButtonInset + faceInset - cubeButtonGap;
        declineButtonX = cubeButtonGap + (offeredCubeX + cubeViewSize) - bigButtonInset - faceInset;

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

        int pointGlowGap;
        int buttonGlowPad;
        if (sizeTier == 3)
        {
            pointGlowWidth = 126;
            pointGlowHeight = 306;
            pointGlowGap = 22;
            cubeGlowSize = 93;
            buttonGlowPad = 21;
        }
        else if (sizeTier == 2)
        {
            pointGlowWidth = 82;
            pointGlowHeight = 198;
            pointGlowGap = 15;
            cubeGlowSize = 66;
            buttonGlowPad = 14;
        }
        else
        {
            pointGlowWidth = 51;
            pointGlowHeight = 135;
            pointGlowGap = 10;
            cubeGlowSize = 47;
            buttonGlowPad = 9;
        }
        // Java's division truncates toward zero, so tier 3 gives (84 - 126 - 1) / 2 = -43 / 2 =
        // -21, not -22. pointGlowOffsetY = 8 - 22 = -14, and both button glow pads come to 21 - 5
        // = 16.
        pointGlowOffsetX = (pointWidth - pointGlowWidth - 1) / 2;
        pointGlowOffsetY = pointMargin - pointGlowGap;
        smallButtonGlowPad = buttonGlowPad - smallButtonInset;
        bigButtonGlowPad = buttonGlowPad - bigButtonInset;
        cubeGlowOffset = (cubeViewSize - cubeGlowSize) / 2;

        if (sizeTier == 3)
        {
            popupTitleHeight       = 45;
            popupTitleTextSize       = 33;
            popupLabelHeight       = 36;
            popupLabelTextSize       = 27;
            popupFacePitch = 90;
            popupRowGap       = 23;
            popupSubmitHeight = 90;
            popupSubmitTextSize       = 39;
            popupMargin       = 27;
            popupLabelGap       = 30;
            popupSecondLabelGap       = 5;
        }
        else if (sizeTier == 2)
        {
            popupTitleHeight       = 30;
            popupTitleTextSize       = 22;
            popupLabelHeight       = 24;
            popupLabelTextSize       = 18;
            popupFacePitch = 60;
            popupRowGap       = 15;
            popupSubmitHeight = 60;
            popupSubmitTextSize       = 26;
            popupMargin       = 18;
            popupLabelGap       = 20;
            popupSecondLabelGap       = 3;
        }
        else
        {
            popupTitleHeight       = 20;
            popupTitleTextSize       = 16;
            popupLabelHeight       = 20;
            popupLabelTextSize       = 16;
            popupFacePitch = 39;
            popupRowGap       = 8;
            popupSubmitHeight = 50;
            popupSubmitTextSize       = 20;
            popupMargin       = 15;
            popupLabelGap       = 17;
            popupSecondLabelGap       = 0;
        }

        // Tier 3: (53 - 93) / 2 = -20. cubeGlowOffset above is (73 - 93) / 2 = -10.
        faceGlowOffset = (faceWidth - cubeGlowSize) / 2;
        // Width of the popup's button row
        int popupContentWidth = faceWidth + popupFacePitch * 5;
        // Tier 3 gives a row width of 53 + 90 * 5 = 503, so popupTotalWidth = 4 * 27 + 503 = 611;
        // tier 1 gives 60 + 220 + 20 = 300.
        popupTotalWidth = popupMargin * 4 + popupContentWidth;
        if (sizeTier == 1) popupTotalWidth += 20;
        // The height stacks the margins, the title, two blocks of label plus face row, a final
        // label gap and the submit button: tier 3 gives 54 + 45 + 23 + 2 * (30 + 36 + 23 + 53) + 5
        // + 30 + 23 + 90 = 554.
        popupTotalHeight  = popupMargin * 2 + popupTitleHeight + popupRowGap + (popupLabelGap + popupLabelHeight + popupRowGap + faceHeight) * 2 + popupSecondLabelGap + popupLabelGap + popupRowGap + popupSubmitHeight;
        // Centres the popup on the tier's reference screen, not on the supplied surface: tier 3
        // gives (1280 - 611) / 2 = 334 and (752 - 554) / 2 = 99.
        popupX            = (screenWidth - popupTotalWidth) / 2;
        popupY            = (screenHeight - popupTotalHeight) / 2;
        // Both inset pairs use popupMargin, so the two inner widths are equal: 611 - 54 = 557 on
        // tier 3.
        popupInsetA       = popupMargin;
        popupInnerWidth   = popupTotalWidth - popupInsetA * 2;
        popupInsetB       = popupMargin;
        popupInnerWidthB  = popupTotalWidth - popupInsetB * 2;
        // Centres the face row in the popup: tier 3 gives (611 - 503) / 2 = 54, which is also the
        // row start.
        popupRowOffset    = (popupTotalWidth - popupContentWidth) / 2;
        popupRowStart     = popupRowOffset;
        // The rows stack downward from the popup's top: tier 3 gives A = 50, B = 125, C = 184, D =
        // 272 and E = 331.
        popupRowA = popupMargin + popupRowGap;
        popupRowB = popupRowA + popupTitleHeight + popupLabelGap;
        popupRowC = popupRowB + popupLabelHeight + popupRowGap;
        popupRowD = popupRowC + faceHeight + popupLabelGap + popupSecondLabelGap;
        popupRowE = popupRowD + popupLabelHeight + popupRowGap;
        // Tier 3: 554 - 27 - 90 + 3 = 440, and popupLabelWidth = 611 - 27 - 54 = 530.
        popupSubmitY      = popupTotalHeight - popupMargin - popupSubmitHeight + 3;
        popupLabelWidth        = popupTotalWidth - popupMargin - popupRowStart;

        // Each tier picks the same eighteen images from its own set; the sets differ only in the
        // l_, m_ or s_ prefix.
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
