/*
 * Three security questions with answers; questions are non-null, answers may be null.
 */
package com.welvozo.IMMall.bean

data class SecurityAllDataBen(val securityAnswerOne: String?, val securityAnswerThree: String?, val securityAnswerTwo: String?, val securityQuestionOne: String, val securityQuestionThree: String, val securityQuestionTwo: String)
