package com.lanlatra.video.modules.index.bean;

public class UpdateBean {

}
