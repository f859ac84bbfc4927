package com.braletro.vidoctopus.ui.viewholder;

/**
 * This is base view holder and all view holders should extended this
 */
public class BaseViewHolder {
}
