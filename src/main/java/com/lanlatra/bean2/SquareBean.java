package com.lanlatra.bean2;

public class SquareBean {

}
