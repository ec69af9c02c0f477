/*
 * Holds the display and run data for one tool row: port and tool names, icon, last output value
 * and port name, timing, run and fail counters, a state code, a failure cause and a visibility
 * flag. Most members are plain accessors with no checks. A few derive values: the short tool name
 * is only returned for header rows, failure comes from the cause text, and the tool name is
 * recomputed from the port string. The callback is held weakly, so it can disappear without any
 * setter being called.
 */
package zaltavio;

import java.lang.ref.WeakReference;

import javax.swing.Icon;

import vdcomm.WTBase;

import vdi.Runnable1;

import vdm.DataType;

class ToolSummary {
    private final String port_;
    private final String toolName_;
    private final String fullToolName_;
    private final Icon toolIcon_;
    private WTBase outputValue_; 
    private int processTime_; 
	private int totalTime_; 
	private int runCount_; 
	private int failCount_; 
	private boolean executed_ = false;
	private final boolean header_;
	private boolean markImage_;
	private boolean markableOutput_ = false; 
	private String outputPortName_ = "";
	private int toolLogicLevel_ = 0;			
	
	private DataType dataType_;				
	/**
	 * Weak reference, so this summary does not keep the callback alive; getRunnable returns null
	 * if none was set or it has been collected.
	 */
	private WeakReference<Runnable1> wrRunnable_;
	
	/**
	 * Meant to hold one of the *_STATE constants below; it starts at 0, which equals
	 * UNEXECUTED_STATE.
	 */
	private int state_;						
	private String failCause_ = "";
	
	private boolean visible_ = true;
	
	static final int NOT_FOUND = -1;		
	static final int UNEXECUTED_STATE = 0;		
	static final int EXECUTED_STATE = 1;		
	static final int ABORTED_STATE = 2;			
	static final int FAILED_STATE = 3;			

    /**
     * A null runnable leaves wrRunnable_ null. The timing and counter fields start at zero and
     * state_ starts unexecuted.
     */
    ToolSummary(String port, String toolName, String fullToolName, Icon toolIcon, boolean header, Runnable1 runnable) {
    	port_ = port;
        toolName_ = toolName;
        fullToolName_ = fullToolName;
        toolIcon_ = toolIcon; 
        outputValue_ = null;
		header_ = header;
		
		if (null != runnable) {
			setRunnable(runnable);
		}
    }
    
    String getPortName() {
    	return port_;
    }
    
    /**
     * Only header rows report a name; other rows return "" so a name is not repeated, while
     * getFullToolName still returns the name for every row.
     */
    String getToolName() {
    	if (header_) {
            return toolName_;
        }
    	else {
    	    return "";
    	}
    }

    String getFullToolName() {
        return fullToolName_;
	}

    Icon getToolIcon() {
    	return toolIcon_;
    }

    int getProcessTime() {
        return processTime_;
    }

    void setProcessTime(int time) {
    	processTime_ = time;
    }

    int getTotalTime() {
        return totalTime_;
    }

    void setTotalTime(int time) {
    	totalTime_ = time;
    }

    void setOutputValue(WTBase value) {
    	outputValue_ = value;
    }

    WTBase getOutputValue() {
    	return (outputValue_);
    }

    void setOutputPortName(String name, boolean isNameLocalizable) {
    	outputPortName_ = name;
    }

    String getOutputPortName() {
    	return (outputPortName_);
    }

    boolean hasExecuted() {
    	return executed_;
    }

    void setExecuted(boolean executed) {
    	executed_ = executed;
    }

    boolean isHeader() {
       return header_;
    }

    int getRunCount() {
        return runCount_;
    }

    void setRunCount(int count) {
    	runCount_ = count;
    }

    int getFailCount() {
        return failCount_;
    }

    void setFailCount(int count) {
    	failCount_ = count;
    }

    void setMarkImage(boolean mark) {
    	markImage_ = mark;
    }

    boolean getMarkImage() {
    	return markImage_;
    }

    void setMarkableOutput(boolean markable) {
    	markableOutput_ = markable;
    }

    boolean isMarkableOutput() {
    	return markableOutput_;
    }

        
    void setLogicLevel(int toolLogicLevel) {
    	toolLogicLevel_ = toolLogicLevel;
    }
    
    int getLogicLevel() {
		return toolLogicLevel_;
	}
    
    void setDataType(DataType type) {
    	dataType_ = type;
    }
    
    DataType getDataType() {
    	return dataType_;
    }
    
    void setRunnable(Runnable1 runnable) {
    	wrRunnable_ = new WeakReference<Runnable1>(runnable);
    }
    
    Runnable1 getRunnable() {
    	return (null != wrRunnable_) ? wrRunnable_.get() : null;
    }
    
    /**
     * Takes the port text before its first colon, e.g. "Blob:Out" gives "Blob". If there is no
     * colon, or the colon is at index 0, the whole port is used. A null port gives null. A result
     * that differs from fullToolName_ only prints a console warning; the derived value is still
     * returned.
     */
    String getVdcommToolFullName() {
    	String test = null;
		if(null != port_) {
			int index = port_.indexOf(":");
			test = (index > 0) ? port_.substring(0, index) : port_;
    	
			if(false == test.equals(fullToolName_)) {
				System.out.println("ToolSummary.getVdcommToolFullName() mismatch!");
			}
		}
		
		return test;
    }
    
    void setState(int state) {
    	state_ = state;
    }

    int getState() {
    	return state_;
    }
   
    String getFailCause() {
    	return failCause_;
    }
    
    void setFailCause(String cause) {
    	failCause_ = cause;
    }
    
    /**
     * Depends only on failCause_ being non-empty, not on failCount_ or state_; setFailCause(null)
     * or "" counts as not failed.
     */
    boolean hasFailed() {
    	boolean failed = false; 
    	if (failCause_ != null && failCause_.length() > 0) {
    		failed = true;
    	}
    	return failed;
    }
    
    void setVisible(boolean visible) {
    	visible_ = visible;
    }
    
    boolean isVisible() {
    	return visible_;
    }
}
