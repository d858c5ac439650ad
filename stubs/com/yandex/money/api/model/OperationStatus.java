/* Stand-in for the payment SDK's OperationStatus: state of a wallet operation. */
package com.yandex.money.api.model;

public enum OperationStatus {
    IN_PROGRESS, SUCCESS, REFUSED
}
