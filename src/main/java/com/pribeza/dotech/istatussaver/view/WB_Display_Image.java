/*
 * The constructor sets only statusFolder; all other behaviour comes from Display_Images.
 */
package com.pribeza.dotech.istatussaver.view;

/**
 * The business status image viewer: Display_Images over the WhatsApp Business status folder.
 */
public class WB_Display_Image extends Display_Images {
    public WB_Display_Image() {
        statusFolder = "/Whatsapp Business/Media/.Statuses/";
    }
}
