/*
 * Holds a serializable rule that ties an optional camera to a list of operator server identities
 * and an assessment time limit. The limit is 10 unless a constructor or setter changes it. The
 * constructors copy the operator list they are given, but getOperators and setOperators hand over
 * the list itself, so changes made through either are seen by the rule. equals and hashCode agree
 * on the camera, the operators and the limit.
 */
package com.torredor.config;

import com.torredor.CameraUUID;
import com.ellator.actorframework.ServerIdentity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

public class AlarmResponsibilityRule implements Serializable {

    private static final long serialVersionUID = -1904152221;
    private CameraUUID camera;
    private LinkedList<ServerIdentity> operators;
    private int assessTimeLimit = 10;

    public AlarmResponsibilityRule() { // default constructor
        operators = new LinkedList<>();
    }

    public AlarmResponsibilityRule(CameraUUID camera, LinkedList<ServerIdentity> operators, int assessTimeLimit,
            boolean allowLateAssessment, boolean allowAnyoneAssess) {
        this.camera = camera;
        // Copying means later changes to the caller's list do not reach this rule; passing null
        // throws NullPointerException here.
        this.operators = new LinkedList<>(operators);
        this.assessTimeLimit = assessTimeLimit;
    }

    public AlarmResponsibilityRule(LinkedList<ServerIdentity> operators, int assessTimeLimit,
            boolean allowLateAssessment, boolean allowAnyoneAssess) {
        // Builds a rule with no camera; equals and hashCode handle the null camera through
        // Objects.equals and Objects.hashCode.
        this.camera = null;
        this.operators = new LinkedList<>(operators);
        this.assessTimeLimit = assessTimeLimit;
    }

    public CameraUUID getCamera() {
        return camera;
    }

    /**
     * A null camera or operator list adds 0 to the hash. Operator order matters, because
     * LinkedList equality and hashing both follow element order.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(camera);
        hash = 29 * hash + Objects.hashCode(operators);
        hash = 29 * hash + assessTimeLimit;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final AlarmResponsibilityRule other = (AlarmResponsibilityRule) obj;
    if (this.assessTimeLimit != other.assessTimeLimit)
      return false;
    if (!Objects.equals(this.camera, other.camera))
      return false;
    if (!Objects.equals(this.operators, other.operators))
      return false;
    return true;
  }

    public void setCamera(CameraUUID camera) {
        this.camera = camera;
    }

    public LinkedList<ServerIdentity> getOperators() {
        return operators;
    }

    public void setOperators(LinkedList<ServerIdentity> operators) {
        this.operators = operators;
    }

    public int getAssessTimeLimit() {
        return assessTimeLimit;
    }

    public void setAssessTimeLimit(int assessTimeLimit) {
        this.assessTimeLimit = assessTimeLimit;
    }

}
