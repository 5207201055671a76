/*
 * Holds a scored result: an ordered list of HLStep entries, a total step count and the pose type
 * given at construction. Steps can be appended, inserted or removed, and getStepList returns the
 * live list rather than a copy.
 */
package com.jaltelix.rosjava.data.cgnavigation;

import java.util.ArrayList;
import java.util.List;

public class HLResult {

	
	private int score;
	private int allStep;
	private List<HLStep> stepList;
	private HLPosition.POSE_TYPE pose;
	
	public HLResult(HLPosition.POSE_TYPE pose) {
		this.stepList = new ArrayList<HLStep>();
		this.pose = pose;
	}
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getAllStep() {
		return allStep;
	}
	public void setAllStep(int allStep) {
		this.allStep = allStep;
	}
	
	public void addStep(HLStep step){
		this.stepList.add(step);
	}
	/**
	 * The index must be in the range 0 to size, or the list throws IndexOutOfBoundsException.
	 */
	public void addStep(int index, HLStep step){
		this.stepList.add(index, step);
	}
	public void removeStep(HLStep step){
		this.stepList.remove(step);
	}
	/**
	 * Removes by position; the HLStep overload removes the first equal element instead.
	 */
	public void removeStep(int index){
		this.stepList.remove(index);
	}
	
	public List<HLStep> getStepList() {
		return stepList;
	}
	public void setStepList(List<HLStep> stepList) {
		this.stepList = stepList;
	}
	
	
	
	
}
