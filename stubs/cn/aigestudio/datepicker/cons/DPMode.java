// Stand-in for AigeStudio DatePicker's DPMode: SINGLE picks one day per tap.
package cn.aigestudio.datepicker.cons;

public enum DPMode { SINGLE }
