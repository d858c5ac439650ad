/*
 * Round-trips one UserInfo through Protos' byte form and its string form. It also checks that a
 * truncated stored string comes back as the shared default instance rather than throwing.
 */
package ru.yandex.parking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.yandex.parking.proto.I18nProtos;
import ru.yandex.parking.proto.ParkingProtos;

/** Protos reads the messages the app stores and receives; the checked-in and generated classes link. */
public class ProtosTest {

    private static ParkingProtos.UserInfo userInfo() {
        // Builds a new message on each call; protobuf messages compare by field values, so
        // separate calls give equal messages.
        return ParkingProtos.UserInfo.newBuilder()
                .setLoginType(ParkingProtos.UserInfo.LoginType.NORMAL)
                .setLogin("driver")
                .setLicensePlates(ParkingProtos.LicensePlates.newBuilder().setDefaultLicensePlate("A123BC77"))
                .addPayMethods(ParkingProtos.PayMethod.newBuilder()
                        .setId("card-1").setType("card").setBalance(I18nProtos.Money.getDefaultInstance()))
                .build();
    }

    @Test
    public void bytesAndBase64RoundTrip() throws Exception {
        ParkingProtos.UserInfo parsed = Protos.fromBytes(Protos.toBytes(userInfo()), ParkingProtos.UserInfo.class);
        assertEquals("driver", parsed.getLogin());
        assertEquals("card-1", parsed.getPayMethods(0).getId());
        // Balance was set to the default Money instance, and it must still count as present after
        // parsing.
        assertTrue(parsed.getPayMethods(0).hasBalance());

        String stored = Protos.toStringUnsafe(userInfo());
        assertEquals(userInfo(), Protos.fromStringUnsafe(stored, ParkingProtos.UserInfo.class));
    }

    @Test
    public void brokenStoredDataGivesTheDefaultInstance() {
        // Only the first six characters of a valid stored string, which the assertion below
        // expects to come back as the default instance.
        String broken = Protos.toStringUnsafe(userInfo()).substring(0, 6);
        assertSame(ParkingProtos.UserInfo.getDefaultInstance(),
                Protos.fromStringUnsafe(broken, ParkingProtos.UserInfo.class));
    }
}
