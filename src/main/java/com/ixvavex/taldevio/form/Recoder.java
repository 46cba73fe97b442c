/*
 * Constant labels shared by the recording dialog and its table model: targets, titles and column
 * headers.
 */
package com.ixvavex.taldevio.form;

interface Recoder {
    String option_window = "桌面应用程序";
    String option_chrome = "谷歌浏览器";
    
    String set_option = "录制设置";
    
    String recoder_option = "录制选项";
    String weight_set = "权重配置";
    
    String column_weight = "权重";
    String column_property = "属性";
}
