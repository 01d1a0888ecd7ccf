/*
 * Immutable-from-outside set of resource ids that describe an operation's screens: titles, icon,
 * source and target labels, confirmation comment and result messages. Every field starts at -1,
 * which the getters return for any value the Builder never set. The class is Serializable, so an
 * instance can travel as an intent extra.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import java.io.Serializable;

/**
 * Класс описывает параметры UI для операции.
 * Объекты класса создаются через {@link OperationParams.Builder}.
 */
public class OperationParams implements Serializable {

    /**
     * Every id defaults to -1, so readers must treat -1 as "not configured" before using the value
     * as a resource.
     */
    private int activityTitle = -1;
    private int title = -1;
    private int titleIcon = -1;
    private int textConfirmationComment = -1;
    private int moneySourceTitle = -1;
    private int moneySourceDescription = -1;
    private int moneyTargetTitle = -1;
    private int moneyTargetDescription = -1;
    private int successMessage = -1;
    private int failureMessage = -1;
    private int moneyTargetActivityTitle = -1;

    public int getActivityTitle() {
        return activityTitle;
    }

    public int getFailureMessage() {
        return failureMessage;
    }

    public int getMoneySourceDescription() {
        return moneySourceDescription;
    }

    public int getMoneySourceTitle() {
        return moneySourceTitle;
    }

    public int getMoneyTargetActivityTitle() {
        return moneyTargetActivityTitle;
    }

    public int getMoneyTargetDescription() {
        return moneyTargetDescription;
    }

    public int getMoneyTargetTitle() {
        return moneyTargetTitle;
    }

    public int getSuccessMessage() {
        return successMessage;
    }

    public int getTextConfirmationComment() {
        return textConfirmationComment;
    }

    public int getTitle() {
        return title;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    /**
     * Класс строитель для {@link OperationParams}
     */
    public static class Builder {
        /**
         * The instance being filled; each setter writes into it directly and returns the Builder
         * for chaining.
         */
        OperationParams params = new OperationParams();

        /**
         * Hands over the filled instance and starts a fresh one, so later setter calls never
         * change an object already built. For example, build(), then setTitle(5), then build()
         * gives a second object whose title is 5 and whose other fields are -1.
         */
        public OperationParams build() {
            OperationParams result = params;
            this.params = new OperationParams();
            return result;
        }

        public Builder setActivityTitle(int activityTitle) {
            params.activityTitle = activityTitle;
            return this;
        }

        public Builder setFailureMessage(int failureMessage) {
            params.failureMessage = failureMessage;
            return this;
        }

        public Builder setMoneySourceDescription(int moneySourceDescription) {
            params.moneySourceDescription = moneySourceDescription;
            return this;
        }

        public Builder setMoneySourceTitle(int moneySourceTitle) {
            params.moneySourceTitle = moneySourceTitle;
            return this;
        }

        public Builder setMoneyTargetActivityTitle(int moneyTargetActivityTitle) {
            params.moneyTargetActivityTitle = moneyTargetActivityTitle;
            return this;
        }

        public Builder setMoneyTargetDescription(int moneyTargetDescription) {
            params.moneyTargetDescription = moneyTargetDescription;
            return this;
        }

        public Builder setMoneyTargetTitle(int moneyTargetTitle) {
            params.moneyTargetTitle = moneyTargetTitle;
            return this;
        }

        public Builder setSuccessMessage(int successMessage) {
            params.successMessage = successMessage;
            return this;
        }

        public Builder setTextConfirmationComment(int textConfirmationComment) {
            params.textConfirmationComment = textConfirmationComment;
            return this;
        }

        public Builder setTitle(int title) {
            params.title = title;
            return this;
        }

        public Builder setTitleIcon(int titleIcon) {
            params.titleIcon = titleIcon;
            return this;
        }
    }
}
