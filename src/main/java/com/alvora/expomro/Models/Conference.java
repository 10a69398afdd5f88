package com.alvora.expomro.Models;

/**
 * An event of the "Conferencias" category, read from the same program feed as Agenda.
 */
public class Conference extends Agenda {
}
